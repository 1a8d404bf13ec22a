package com.valtarex.video;
