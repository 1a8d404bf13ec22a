package com.valtarex.video;

/**
 * The key code values of one native platform, handed out by NativeValtarexLibrary.getKeyTranslator.
 */
public interface NativeKeyTranslator
{
}
