/*
 * Runnable that switches the owner's firstToolButton to one of seven icon-and-tooltip states,
 * chosen by the step index fixed at construction. run maps the step to an entry point in a chain
 * of labelled blocks. Each block swaps the icon and sets the tooltip, and steps 1 to 6 also call
 * _access$2400 on the owner before returning. The class used for the icon lookup is resolved once
 * into the shared static PanelToolbarNormal.resourceClass and reused by every instance after that.
 */
package com.valtarex.video;

import javax.swing.ImageIcon;

class PanelToolbarNormal$52 implements Runnable {
    /**
     * Selects which button state run applies: values 0 to 6 pick a block, and any other value
     * makes run do nothing.
     */
    private final int step;
    private final PanelToolbarNormal owner;

    PanelToolbarNormal$52(PanelToolbarNormal normal, int stepIndex) {
        owner = normal;
        step = stepIndex;
    }

    public void run() {
        // The flag is read once so the whole run sees one value; when it is set, the switch is
        // bypassed and every block runs in order from step 0 to step 6, so the last block's icon
        // and tooltip win.
        boolean skipGuards = PanelToolbar.skipGuards;
        PanelToolbarNormal$52 current = this;
        block1: {
            block2: {
                block3: {
                    block4: {
                        block5: {
                            block6: {
                                if (!skipGuards) {
                                    // Each labelled break jumps to the code just after that
                                    // block's closing brace; for example step 2 breaks block5 and
                                    // lands on the step 2 icon code below, skipping steps 0 and 1.
                                    switch (current.step) {
                                        case 0:
                                            current = this;
                                            break;
                                        case 1:
                                            break block6;
                                        case 2:
                                            break block5;
                                        case 3:
                                            break block4;
                                        case 4:
                                            break block3;
                                        case 5:
                                            break block2;
                                        case 6:
                                            break block1;
                                        default:
                                            return;
                                    }
                                }
                                // Step 0: the class used to look up the image resource is resolved
                                // through class$ only while the cached static is null, then kept
                                // for later calls.
                                current.owner.firstToolButton.setIcon(new ImageIcon((PanelToolbarNormal.resourceClass == null
                                        ? (PanelToolbarNormal.resourceClass = PanelToolbarNormal.class$(zkmToString("")))
                                        : PanelToolbarNormal.resourceClass)
                                        .getResource(zkmToString(""))));
                                // Unlike the other steps, step 0 sets a literal tooltip rather
                                // than one from the resource bundle and does not call
                                // _access$2400.
                                owner.firstToolButton.setToolTipText("");
                                // Returning here keeps the following blocks from overwriting this
                                // step's icon and tooltip.
                                if (!skipGuards) {
                                    return;
                                }
                            }
                            // Step 1, reached through break block6: sets the icon and a bundle
                            // tooltip, then hands the owner to _access$2400.
                            owner.firstToolButton.setIcon(new ImageIcon((PanelToolbarNormal.resourceClass == null
                                    ? (PanelToolbarNormal.resourceClass = PanelToolbarNormal.class$(zkmToString("")))
                                    : PanelToolbarNormal.resourceClass)
                                    .getResource(zkmToString(""))));
                            owner.firstToolButton.setToolTipText(PanelToolbarNormal.resources.getString(zkmToString("")));
                            PanelToolbarNormal._access$2400(owner);
                            if (!skipGuards) {
                                return;
                            }
                        }
                        owner.firstToolButton.setIcon(new ImageIcon((PanelToolbarNormal.resourceClass == null
                                ? (PanelToolbarNormal.resourceClass = PanelToolbarNormal.class$(zkmToString("")))
                                : PanelToolbarNormal.resourceClass)
                                .getResource(zkmToString(""))));
                        owner.firstToolButton.setToolTipText(PanelToolbarNormal.resources.getString(zkmToString("")));
                        PanelToolbarNormal._access$2400(owner);
                        if (!skipGuards) {
                            return;
                        }
                    }
                    owner.firstToolButton.setIcon(new ImageIcon((PanelToolbarNormal.resourceClass == null
                            ? (PanelToolbarNormal.resourceClass = PanelToolbarNormal.class$(zkmToString("")))
                            : PanelToolbarNormal.resourceClass)
                            .getResource(zkmToString(""))));
                    owner.firstToolButton.setToolTipText(PanelToolbarNormal.resources.getString(zkmToString("")));
                    PanelToolbarNormal._access$2400(owner);
                    if (!skipGuards) {
                        return;
                    }
                }
                owner.firstToolButton.setIcon(new ImageIcon((PanelToolbarNormal.resourceClass == null
                        ? (PanelToolbarNormal.resourceClass = PanelToolbarNormal.class$(zkmToString("")))
                        : PanelToolbarNormal.resourceClass)
                        .getResource(zkmToString(""))));
                owner.firstToolButton.setToolTipText(PanelToolbarNormal.resources.getString(zkmToString("")));
                PanelToolbarNormal._access$2400(owner);
                if (!skipGuards) {
                    return;
                }
            }
            owner.firstToolButton.setIcon(new ImageIcon((PanelToolbarNormal.resourceClass == null
                    ? (PanelToolbarNormal.resourceClass = PanelToolbarNormal.class$(zkmToString("")))
                    : PanelToolbarNormal.resourceClass)
                    .getResource(zkmToString(""))));
            owner.firstToolButton.setToolTipText(PanelToolbarNormal.resources.getString(zkmToString("")));
            PanelToolbarNormal._access$2400(owner);
            if (!skipGuards) {
                return;
            }
        }
        // Step 6 has no return guard because it is the end of the method.
        owner.firstToolButton.setIcon(new ImageIcon((PanelToolbarNormal.resourceClass == null
                ? (PanelToolbarNormal.resourceClass = PanelToolbarNormal.class$(zkmToString("")))
                : PanelToolbarNormal.resourceClass)
                .getResource(zkmToString(""))));
        owner.firstToolButton.setToolTipText(PanelToolbarNormal.resources.getString(zkmToString("")));
        PanelToolbarNormal._access$2400(owner);
    }

    // Decodes an XOR-masked string constant.
    private static String zkmToString(String s) {
        // Each character is XORed with a key picked by its position modulo 5, so index 7 uses 7 %
        // 5 = 2 and key 116; running the method twice gives back the input, and the length never
        // changes.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int index1 = index;
            char c = chars[index1];
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 127;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[index1] = (char) (c ^ mask);
        }
        return new String(chars);
    }
}
