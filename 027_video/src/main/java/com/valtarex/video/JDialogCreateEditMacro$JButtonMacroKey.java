/*
 * Builds one clickable key button for the macro dialog from a text description, and changes what
 * the key shows as modifier states change. The constructor splits the description into entries and
 * matches each entry's prefix in a fixed order. It fills the position, size, mode, code, label and
 * icon fields, places the button with absolute bounds and attaches a listener bound to the owning
 * dialog. Later calls go through the static bridge into setState, which folds caller masks into
 * stateFlags and picks a label or icon from the fields the constructor filled. Every embedded
 * string passes through decodeString first, and the paths described here are the ones taken when
 * PanelToolbar.controlFlag is false.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Instances are made only through the package-level constructor that takes a marker argument,
 * because the parsing constructor is private; both throw ExceptionRequestFailed for a description
 * with a bad mode or number.
 */
class JDialogCreateEditMacro$JButtonMacroKey extends JButton {
   /**
    * Key category from the mode entry, 0 to 10 in the order the eleven names are tested; setState
    * reacts only to 0 and 7 and returns at once for any other value.
    */
   int mode = 0;
   /**
    * Read with new Integer on the raw entry remainder; unlike the text entries it is not trimmed,
    * so spaces around the number make the parse fail and the constructor throw.
    */
   int usbCode = 0;
   /**
    * Position and size go straight to setBounds at the end of the constructor, so a description
    * lacking them yields a 20 by 20 button at the container's origin.
    */
   int posX = 0;
   int posY = 0;
   int width = 20;
   int height = 20;
   /**
    * Bitmask built by setState: each call sets or clears the caller's mask bits, and the whole
    * resulting value, not single bits, selects the display, so 1, 2 and 3 look the same while 5
    * matches no case and leaves the display as it was.
    */
   int stateFlags = 0;
   /**
    * Label for the unmodified state, shown when no normal icon exists; emptied when its entry
    * equals a particular name and replaced by a property lookup when it starts with a particular
    * prefix.
    */
   String text = "";
   String altText = "";
   /**
    * setState shows downText for states 1 to 3, shiftText (or downText when shiftText is empty)
    * for 4, textW for 8, textX for 16, defaultText for 9 to 11 and textU for 64 in mode 7.
    */
   String downText = "";
   String hint = "";
   String shiftText = "";
   String ctrlText = "";
   String textU = "";
   String textV = "";
   String textW = "";
   String textX = "";
   String defaultText = "";
   /**
    * Icons win over text: when a state's icon is non-null setState shows it with an empty label,
    * and only uses the matching text field when the icon is null. iconShift serves states 1 to 4,
    * iconCtrl 8, iconDown 16 and iconAlt 64.
    */
   ImageIcon iconNormal = null;
   ImageIcon iconShift = null;
   ImageIcon iconAlt = null;
   ImageIcon iconCtrl = null;
   ImageIcon iconDown = null;
   /**
    * Owning dialog, handed to the action listener and returned by the static bridge so code
    * holding only a button can reach it.
    */
   private final JDialogCreateEditMacro dialog;

   // Parses the key description entries and configures the button from them.
   private JDialogCreateEditMacro$JButtonMacroKey(JDialogCreateEditMacro dialog, String description) throws ExceptionRequestFailed {
      super();
      // Read once into a local, so the whole parse follows one path; with it false every entry is
      // examined exactly once.
      boolean flag = PanelToolbar.controlFlag;
      this.dialog = dialog;
      // Entries are handled independently: one that matches no prefix is ignored, and a later
      // entry of the same kind overwrites an earlier one, so duplicates resolve to the last.
      String[] entries = description.split("");
      int index = 0;
      while (index < entries.length) {
         // Prefixes are tested in a fixed order and the first match wins, so a prefix that is also
         // the start of a later one would capture those entries; keep this order when adding
         // kinds.
         boolean matches = entries[index].startsWith(decodeString(""));
         l2: {
            l3: {
               if (!flag) {
                  if (matches) {
                     String value = entries[index].substring(5);
                     // The mode value is compared case-insensitively against eleven names in turn,
                     // giving 0 for the first match up to 10 for the last; it is not trimmed, so
                     // surrounding spaces prevent any match.
                     int result = value.compareToIgnoreCase(decodeString(""));
                     l4: {
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 0;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 1;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 2;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 3;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 4;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 5;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 6;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 7;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 8;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 9;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (result == 0) {
                           this.mode = 10;
                           if (!flag) {
                              break l4;
                           }
                        }
                        // Reached only when no name matched, so an unknown mode aborts creation of
                        // the whole key instead of falling back to mode 0.
                        throw new ExceptionRequestFailed(decodeString(""));
                     }
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     // Numeric entries keep everything after a fixed count of leading characters,
                     // four here and two, two, six and seven for the position and size entries
                     // that follow.
                     String value = entries[index].substring(4);
                     try {
                        // A NumberFormatException becomes ExceptionRequestFailed so callers deal
                        // with one exception type for any bad description; the position and size
                        // entries below follow the same pattern.
                        this.usbCode = (new Integer(value)).intValue();
                     } catch (NumberFormatException ex) {
                        throw new ExceptionRequestFailed(decodeString(""));
                     }
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     String value = entries[index].substring(2);
                     try {
                        this.posX = (new Integer(value)).intValue();
                     } catch (NumberFormatException ex) {
                        throw new ExceptionRequestFailed(decodeString(""));
                     }
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     String value = entries[index].substring(2);
                     try {
                        this.posY = (new Integer(value)).intValue();
                     } catch (NumberFormatException ex) {
                        throw new ExceptionRequestFailed(decodeString(""));
                     }
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     String value = entries[index].substring(6);
                     try {
                        this.width = (new Integer(value)).intValue();
                     } catch (NumberFormatException ex) {
                        throw new ExceptionRequestFailed(decodeString(""));
                     }
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     String value = entries[index].substring(7);
                     try {
                        this.height = (new Integer(value)).intValue();
                     } catch (NumberFormatException ex) {
                        throw new ExceptionRequestFailed(decodeString(""));
                     }
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     // Everything after the first eleven characters is trimmed; each text kind
                     // drops its own fixed count of leading characters before trimming.
                     this.text = entries[index].substring(11).trim();
                     int result = this.text.compareToIgnoreCase(decodeString(""));
                     JDialogCreateEditMacro$JButtonMacroKey button;
                     l5: {
                        if (!flag) {
                           if (result == 0) {
                              this.text = "";
                           }
                           button = this;
                           if (flag) {
                              break l5;
                           }
                           // The possibly emptied text is then tested for the lookup prefix;
                           // without it the literal trimmed text is kept and parsing moves on to
                           // the next entry.
                           result = button.text.startsWith(decodeString("")) ? 1 : 0;
                        }
                        if (result == 0) {
                           break l3;
                        }
                        button = this;
                     }
                     // The whole trimmed string, prefix included, is used as the key into the
                     // dialog's shared properties, and the lookup result replaces the text.
                     button.text = JDialogCreateEditMacro._access$1400().getProperty(this.text);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     // Alt, down, hint, ctrl, W, default, U and V texts share one rule: trim, then
                     // look the value up in the dialog's properties only if it starts with the
                     // lookup prefix.
                     this.altText = entries[index].substring(14).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.altText.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.altText = JDialogCreateEditMacro._access$1400().getProperty(this.altText);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.downText = entries[index].substring(10).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.downText.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.downText = JDialogCreateEditMacro._access$1400().getProperty(this.downText);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.hint = entries[index].substring(13).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.hint.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.hint = JDialogCreateEditMacro._access$1400().getProperty(this.hint);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.shiftText = entries[index].substring(13).trim();
                     // Shift text takes the same two steps as the main text; an emptied result
                     // matters later, because state 4 falls back to downText when shiftText has
                     // length zero.
                     int result = this.shiftText.compareToIgnoreCase(decodeString(""));
                     JDialogCreateEditMacro$JButtonMacroKey button;
                     l6: {
                        if (!flag) {
                           if (result == 0) {
                              this.shiftText = "";
                           }
                           button = this;
                           if (flag) {
                              break l6;
                           }
                           result = button.shiftText.startsWith(decodeString("")) ? 1 : 0;
                        }
                        if (result == 0) {
                           break l3;
                        }
                        button = this;
                     }
                     button.shiftText = JDialogCreateEditMacro._access$1400().getProperty(this.shiftText);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.ctrlText = entries[index].substring(16).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.ctrlText.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.ctrlText = JDialogCreateEditMacro._access$1400().getProperty(this.ctrlText);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.textW = entries[index].substring(10).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.textW.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.textW = JDialogCreateEditMacro._access$1400().getProperty(this.textW);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     // Unlike its neighbours this value is only trimmed and never looked up, so a
                     // prefixed value is shown literally in state 16.
                     this.textX = entries[index].substring(11).trim();
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.defaultText = entries[index].substring(15).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.defaultText.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.defaultText = JDialogCreateEditMacro._access$1400().getProperty(this.defaultText);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.textU = entries[index].substring(12).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.textU.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.textU = JDialogCreateEditMacro._access$1400().getProperty(this.textU);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.textV = entries[index].substring(15).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.textV.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.textV = JDialogCreateEditMacro._access$1400().getProperty(this.textV);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     // Icon paths join a fixed prefix to the trimmed entry value and resolve it
                     // against JDialogCreateEditMacro.resourceClass, which is looked up by name on
                     // first use and cached in that static field for later icons.
                     String path = new StringBuffer().append(decodeString(""))
                           .append(entries[index].substring(11).trim()).toString();
                     this.iconNormal = new ImageIcon((JDialogCreateEditMacro.resourceClass == null
                           ? (JDialogCreateEditMacro.resourceClass = JDialogCreateEditMacro.class$(decodeString("")))
                           : JDialogCreateEditMacro.resourceClass).getResource(path));
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     String path = new StringBuffer().append(decodeString(""))
                           .append(entries[index].substring(10).trim()).toString();
                     this.iconShift = new ImageIcon((JDialogCreateEditMacro.resourceClass == null
                           ? (JDialogCreateEditMacro.resourceClass = JDialogCreateEditMacro.class$(decodeString("")))
                           : JDialogCreateEditMacro.resourceClass).getResource(path));
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     String path = new StringBuffer().append(decodeString(""))
                           .append(entries[index].substring(12).trim()).toString();
                     this.iconAlt = new ImageIcon((JDialogCreateEditMacro.resourceClass == null
                           ? (JDialogCreateEditMacro.resourceClass = JDialogCreateEditMacro.class$(decodeString("")))
                           : JDialogCreateEditMacro.resourceClass).getResource(path));
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               String entry;
               l7: {
                  if (!flag) {
                     if (matches) {
                        String path = new StringBuffer().append(decodeString(""))
                              .append(entries[index].substring(10).trim()).toString();
                        this.iconCtrl = new ImageIcon((JDialogCreateEditMacro.resourceClass == null
                              ? (JDialogCreateEditMacro.resourceClass = JDialogCreateEditMacro.class$(decodeString("")))
                              : JDialogCreateEditMacro.resourceClass).getResource(path));
                        if (!flag) {
                           break l3;
                        }
                     }
                     entry = entries[index];
                     if (flag) {
                        break l7;
                     }
                     matches = entry.startsWith(decodeString(""));
                  }
                  // This is the last prefix tested; an entry that reaches here without a match
                  // just ends its turn, which is why unknown entries are skipped without error.
                  if (!matches) {
                     break l3;
                  }
                  entry = new StringBuffer().append(decodeString(""))
                        .append(entries[index].substring(11).trim()).toString();
               }
               // Reached only after the final prefix matched, with the path built like the other
               // icon paths.
               String path = entry;
               this.iconDown = new ImageIcon((JDialogCreateEditMacro.resourceClass == null
                     ? (JDialogCreateEditMacro.resourceClass = JDialogCreateEditMacro.class$(decodeString("")))
                     : JDialogCreateEditMacro.resourceClass).getResource(path));
            }
            // Advancing after the labelled block means each branch that breaks out of it still
            // moves to the next entry.
            ++index;
         }
         if (flag) {
            break;
         }
      }

      // Style 0 is Font.PLAIN; the nine point size and zero margins leave room for a label inside
      // the default 20 pixel key.
      this.setFont(new Font(decodeString(""), 0, 9));
      this.setMargin(new Insets(0, 0, 0, 0));
      JDialogCreateEditMacro$JButtonMacroKey button = this;
      if (!flag) {
         // At creation the icon takes precedence, and text is set only when no normal icon was
         // given, matching what setState shows for stateFlags 0.
         if (button.iconNormal == null) {
            this.setText(this.text);
            if (flag) {
               button = this;
               button.setIcon(this.iconNormal);
            }
         } else {
            button = this;
            button.setIcon(this.iconNormal);
         }
      } else {
         button.setIcon(this.iconNormal);
      }

      // The bounds place the button only when its container positions children by their bounds;
      // the values come from the parsed entries or the field defaults.
      this.setBounds(this.posX, this.posY, this.width, this.height);
      this.setVisible(true);
      // Not focusable, so clicking a key does not take keyboard focus away from the component that
      // holds it.
      this.setFocusable(false);
      this.repaint();
      // The listener receives both this button and the dialog; what a click does is decided there.
      this.addActionListener(new JDialogCreateEditMacro$JButtonMacroKey$1(this, dialog));
   }

   private int getUsbCode() {
      return this.usbCode;
   }

   // Updates the modifier state bits and the shown label or icon for the key.
   private void setState(boolean pressed, int mask, int keyMode) {
      boolean flag = PanelToolbar.controlFlag;
      int value = this.mode;
      l1: {
         if (!flag) {
            // Mode 0 uses the mask rules below, mode 7 jumps to the separate handling further
            // down, and any other mode returns without touching stateFlags or the display.
            switch (value) {
               case 0:
                  value = keyMode;
                  break;
               case 7:
                  break l1;
               default:
                  return;
            }
         }
         if (!flag) {
            // For mode 0 only keyMode values 1, 2, 3, 4, 5, 8 and 9 count; any other value returns
            // with nothing changed. An accepted one turns into 1 when pressed and 0 when released.
            if (value != 4) {
               value = keyMode;
               if (!flag) {
                  if (value != 3) {
                     value = keyMode;
                     if (!flag) {
                        if (value != 8) {
                           value = keyMode;
                           if (!flag) {
                              if (value != 9) {
                                 value = keyMode;
                                 if (!flag) {
                                    if (value != 1) {
                                       value = keyMode;
                                       if (!flag) {
                                          if (value != 2) {
                                             value = keyMode;
                                             if (!flag) {
                                                if (value != 5) {
                                                   return;
                                                }
                                                value = pressed ? 1 : 0;
                                             }
                                          } else {
                                             value = pressed ? 1 : 0;
                                          }
                                       }
                                    } else {
                                       value = pressed ? 1 : 0;
                                    }
                                 }
                              } else {
                                 value = pressed ? 1 : 0;
                              }
                           }
                        } else {
                           value = pressed ? 1 : 0;
                        }
                     }
                  } else {
                     value = pressed ? 1 : 0;
                  }
               }
            } else {
               value = pressed ? 1 : 0;
            }
         }

         // Pressing sets the caller's mask bits and releasing clears them, so bits from several
         // masks build up and releasing one key clears only its own bits.
         if (value != 0) {
            this.stateFlags |= mask;
            if (flag) {
               this.stateFlags &= ~mask;
            }
         } else {
            this.stateFlags &= ~mask;
         }

         JDialogCreateEditMacro$JButtonMacroKey button = this;
         l3: {
            l4: {
               l5: {
                  l6: {
                     l7: {
                        l8: {
                           if (!flag) {
                              // The display follows the whole accumulated value. Example: mask 1
                              // pressed from 0 gives 1, which shows downText or iconShift; then
                              // mask 4 pressed gives 5, which has no case, so the button keeps its
                              // current look.
                              switch (button.stateFlags) {
                                 case 0:
                                    button = this;
                                    break;
                                 case 1:
                                 case 2:
                                 case 3:
                                    break l8;
                                 case 4:
                                    break l7;
                                 case 8:
                                    break l6;
                                 case 9:
                                 case 10:
                                 case 11:
                                    break l4;
                                 case 16:
                                    break l5;
                                 default:
                                    break l3;
                              }
                           }
                           // State 0 restores the normal look, the normal icon with no text or the
                           // main text with no icon.
                           if (!flag) {
                              if (button.iconNormal == null) {
                                 this.setText(this.text);
                                 this.setIcon(null);
                                 if (!flag) {
                                    break l3;
                                 }
                              }
                              this.setIcon(this.iconNormal);
                              button = this;
                           }
                           button.setText("");
                           if (!flag) {
                              break l3;
                           }
                        }
                        // States 1, 2 and 3 share this branch and show iconShift or downText.
                        JDialogCreateEditMacro$JButtonMacroKey current = this;
                        if (!flag) {
                           if (current.iconShift == null) {
                              this.setText(this.downText);
                              this.setIcon(null);
                              if (!flag) {
                                 break l3;
                              }
                           }
                           this.setIcon(this.iconShift);
                           current = this;
                        }
                        current.setText("");
                        if (!flag) {
                           break l3;
                        }
                     }
                     // State 4 uses iconShift too, but its text fallback prefers shiftText and
                     // takes downText only when shiftText is empty.
                     JDialogCreateEditMacro$JButtonMacroKey current = this;
                     if (!flag) {
                        if (current.iconShift == null) {
                           JDialogCreateEditMacro$JButtonMacroKey target = this;
                           if (!flag) {
                              if (target.shiftText.length() > 0) {
                                 this.setText(this.shiftText);
                                 if (flag) {
                                    target = this;
                                    target.setText(this.downText);
                                 }
                              } else {
                                 target = this;
                                 target.setText(this.downText);
                              }
                           } else {
                              target.setText(this.downText);
                           }
                           this.setIcon(null);
                           if (!flag) {
                              break l3;
                           }
                        }
                        this.setIcon(this.iconShift);
                        current = this;
                     }
                     current.setText("");
                     if (!flag) {
                        break l3;
                     }
                  }
                  // State 8 shows iconCtrl, or textW when that icon is null.
                  JDialogCreateEditMacro$JButtonMacroKey current = this;
                  if (!flag) {
                     if (current.iconCtrl == null) {
                        this.setText(this.textW);
                        this.setIcon(null);
                        if (!flag) {
                           break l3;
                        }
                     }
                     this.setIcon(this.iconCtrl);
                     current = this;
                  }
                  current.setText("");
                  if (!flag) {
                     break l3;
                  }
               }
               // State 16 shows iconDown, or textX when that icon is null.
               JDialogCreateEditMacro$JButtonMacroKey current = this;
               if (!flag) {
                  if (current.iconDown == null) {
                     this.setText(this.textX);
                     this.setIcon(null);
                     if (!flag) {
                        break l3;
                     }
                  }
                  this.setIcon(this.iconDown);
                  current = this;
               }
               current.setText("");
               if (!flag) {
                  break l3;
               }
            }
            // States 9, 10 and 11 always show defaultText with no icon, even when icons were
            // given.
            this.setText(this.defaultText);
            this.setIcon(null);
         }
         if (!flag) {
            return;
         }
      }

      // Mode 7 reacts only to keyMode 6 and 8; any other keyMode returns without changing
      // stateFlags or the display.
      int kind = keyMode;
      int expected = 6;
      l10: {
         if (!flag) {
            // With keyMode 6 the mask follows pressed, and only the exact values 0 and 64 change
            // the display: 0 restores the normal look and 64 shows iconAlt or textU, while other
            // values leave it.
            if (kind == expected) {
               if (pressed) {
                  this.stateFlags |= mask;
                  if (flag) {
                     this.stateFlags &= ~mask;
                  }
               } else {
                  this.stateFlags &= ~mask;
               }
               JDialogCreateEditMacro$JButtonMacroKey button = this;
               l11: {
                  l12: {
                     if (!flag) {
                        switch (button.stateFlags) {
                           case 0:
                              button = this;
                              break;
                           case 64:
                              break l12;
                           default:
                              break l11;
                        }
                     }
                     if (!flag) {
                        if (button.iconNormal == null) {
                           this.setText(this.text);
                           this.setIcon(null);
                           if (!flag) {
                              break l11;
                           }
                        }
                        this.setIcon(this.iconNormal);
                        button = this;
                     }
                     button.setText("");
                     if (!flag) {
                        break l11;
                     }
                  }
                  JDialogCreateEditMacro$JButtonMacroKey current = this;
                  if (!flag) {
                     if (current.iconAlt == null) {
                        this.setText(this.textU);
                        this.setIcon(null);
                        if (flag) {
                           this.setIcon(this.iconAlt);
                           current = this;
                           current.setText("");
                        }
                     } else {
                        this.setIcon(this.iconAlt);
                        current = this;
                        current.setText("");
                     }
                  } else {
                     current.setText("");
                  }
               }
               if (!flag) {
                  return;
               }
            }
            kind = keyMode;
            if (flag) {
               break l10;
            }
            expected = 8;
         }
         // KeyMode 8 also sets or clears the mask, but afterwards bit 8 of stateFlags overrides
         // the rest.
         if (kind != expected) {
            return;
         }
         kind = pressed ? 1 : 0;
      }

      if (kind != 0) {
         this.stateFlags |= mask;
         if (flag) {
            this.stateFlags &= ~mask;
         }
      } else {
         this.stateFlags &= ~mask;
      }

      // While bit 8 is set the key is blanked, text and icon both removed. Example: 72 has bit 8
      // and blanks the key; once that bit is cleared, 64 shows the alternate look and 0 the normal
      // one.
      int bits = this.stateFlags & 8;
      l14: {
         JDialogCreateEditMacro$JButtonMacroKey button;
         l15: {
            if (!flag) {
               if (bits != 0) {
                  this.setText("");
                  this.setIcon(null);
                  if (!flag) {
                     return;
                  }
               }
               button = this;
               if (flag) {
                  break l15;
               }
               bits = button.stateFlags;
            }
            // Without bit 8 the same 0 and 64 rules as the keyMode 6 path apply, and any other
            // value returns with the display unchanged.
            switch (bits) {
               case 0:
                  button = this;
                  break;
               case 64:
                  break l14;
               default:
                  return;
            }
         }
         if (!flag) {
            if (button.iconNormal == null) {
               this.setText(this.text);
               this.setIcon(null);
               if (!flag) {
                  return;
               }
            }
            this.setIcon(this.iconNormal);
            button = this;
         }
         button.setText("");
         if (!flag) {
            return;
         }
      }
      // Value 64 lands here and shows iconAlt with an empty label, or textU with no icon when
      // iconAlt is null.
      JDialogCreateEditMacro$JButtonMacroKey button = this;
      if (!flag) {
         if (button.iconAlt == null) {
            this.setText(this.textU);
            this.setIcon(null);
            if (!flag) {
               return;
            }
         }
         this.setIcon(this.iconAlt);
         button = this;
      }
      button.setText("");
   }

   /**
    * The extra argument is never read; it only gives this non-private constructor a signature
    * distinct from the private parsing one it delegates to.
    */
   JDialogCreateEditMacro$JButtonMacroKey(JDialogCreateEditMacro dialog, String description, JDialogCreateEditMacro$1 marker) throws ExceptionRequestFailed {
      this(dialog, description);
   }

   /**
    * Static bridge that lets code outside this class run the private setState on a given button.
    */
   static void _access$1300(JDialogCreateEditMacro$JButtonMacroKey button, boolean pressed, int mask, int keyMode) {
      button.setState(pressed, mask, keyMode);
   }

   /**
    * Static bridge that returns the dialog a button belongs to.
    */
   static JDialogCreateEditMacro _access$1500(JDialogCreateEditMacro$JButtonMacroKey button) {
      return button.dialog;
   }

   // Reverses the XOR encoding applied to the embedded strings.
   private static String decodeString(String encoded) {
      // Each character is XORed with a key picked by its index modulo 5 from 119, 11, 99, 35 and
      // 105, so the character at index 7 uses 99; the result has the same length as the input.
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for (int index = 0; index < length; ++index) {
         int position = index;
         char current = chars[position];
         int key;
         switch (index % 5) {
            case 0:
               key = 119;
               break;
            case 1:
               key = 11;
               break;
            case 2:
               key = 99;
               break;
            case 3:
               key = 35;
               break;
            default:
               key = 105;
               break;
         }

         // XOR with the same key undoes itself, so running this method on its own output gives
         // back the input.
         chars[position] = (char) (current ^ key);
      }

      return new String(chars);
   }
}
