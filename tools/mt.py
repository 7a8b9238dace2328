#!/usr/bin/env python3
"""The menu table /mt: the listing of every screen, and the writer of the binary.

Run: python3 tools/mt.py  (writes src/main/resources/mt)

The binary is what ScrollMenu.loadTable, showScreen and readItems read:
  byte screen count; per screen: byte layoutType, byte itemCount;
  per item: byte (3 + number of int fields), byte item id, the int fields big-endian.
Layouts (ScrollMenu.layout/paintTitleBar): 1 sky and title, 2 dialog over the
scene below (popped before an event runs), 3 sky with a panel, 6 panel over the
game (fire runs the screen's action).
Commands (HG.executeCommand): 0x1000|n special (4098 apply, 4099 cancel,
4100 exit, 4101 back), 0x4000|n show screen n in this scene with history,
0x5000|n new scene with screen n, plain numbers are events
(ScrollMenu.handleCommand, Transition.dispatchEvent) with their param.
Icons of the soft keys (image 75): 1 OK, 3 Yes, 4 Back, 8 No, 10 Edit (LevelBanner).
Settings (Display2): 0 silent start, 1 sound, 2 vibration, 6 tips in play.
Texts: ids of src/main/resources/gt (1000 and up are the menu texts).
The first focusable item is the first one that takes the focus or fills a third of
the view: name entries and start buttons come before their help texts.
"""
import os
import struct

BACK = 4101
APPLY, CANCEL, EXIT = 4098, 4099, 4100


def show(n):    # show screen n in the current scene, with history
    return 0x4000 | n


# the items: (id, int fields)
def title(text):                 return (1, [text])
def action(cmd, param=0, icon=1):  return (2, [icon, cmd, param])  # left soft key (and fire on layout 6)
def back(cmd=BACK, param=0, icon=4):  return (3, [icon, cmd, param])  # right soft key
def yes(cmd, param=0):          return action(cmd, param, 3)
def no(cmd=BACK, param=0):       return back(cmd, param, 8)
def item(text, cmd, param=0):    return (102, [text, cmd, param])  # MenuItem: fire runs cmd
def option(text, lo, hi, setting):  return (105, [text, lo, hi, setting])  # ColorItem
def cell(next_page, prev_page):  return (108, [next_page, prev_page])  # ListScreen: right, left
def name_entry(length):          return (114, [0, length])
def upgrade(slot, icon):         return (118, [slot, icon])  # WeaponToggle
def back_item(kind=0):           return (119, [kind])  # 0 Back, 1 OK, 2 Continue
def exit_item():                 return (120, [])
def points():                    return (121, [])  # ScoreLabel
def gap(height):                 return (123, [height])  # DelayItem
def text(t, align=17, font=1):   return (124, [t, align, font])  # TextBlock


HELP = 40  # help pages 40..44, opened by event 11 (ListScreen)

SCREENS = {
    # first start: the sound question, a dialog scene of its own over the main menu
    # (Display2.openDialog(1)); the events pop it: 23 sound on, 24 sound off, then 12 again
    1: (2, [title(1010), text(1011), item(1012, 23), item(1013, 24), yes(23), no(24)]),
    # about: the code adds "(c) 2010" at 0 and the MIDlet-Version at 3
    11: (3, [title(1036), gap(6), text(1021)]),
    # main menu: the code inserts the more games item at 1
    12: (3, [item(1030, show(13)), item(1031, show(31)), item(1032, show(34)),
             item(1033, show(36)), item(1034, show(37)), item(1035, show(16)),
             item(1036, show(11)), exit_item()]),
    # play: the code inserts "Continue" (text 60, event 21) at 0 when flag 2 is set;
    # achievements (event 15 with param 1: the ready screen 20 with the list over it)
    13: (3, [title(1030), item(1050, 17), item(1051, 19), item(900, 15, 1), back_item()]),
    # new game over a saved one (event 17 pushes it)
    14: (2, [title(1050), text(1053), item(1012, 15), item(1013, BACK), yes(15), no()]),
    # in-game menu (right soft key in play)
    15: (6, [title(1100), item(1101, BACK), item(1031, show(31)), item(1032, 11, HELP),
             item(1102, 5), item(1103, 7), back()]),
    # profile: the code inserts the name at 0
    16: (3, [title(1035), gap(6), item(1071, show(17)), item(1072, show(32)), back_item()]),
    # change the profile name (event 13 keeps it)
    17: (3, [title(1071), name_entry(12), text(1061), action(13)]),
    # the name, asked for when there is none (event 15; the code sets event 12 on the left soft key)
    18: (3, [title(1060), name_entry(12), text(1061), action(12)]),
    # rename a recent player (LevelBanner; the code puts the slot in the action's param)
    19: (3, [title(1073), name_entry(12), text(1061), action(14)]),
    # ready to play (after the name): play (event 18) or the tutorial (event 19)
    20: (3, [title(1030), item(1064, 18), item(1051, 19), back_item(), gap(6), text(1063)]),
    # upgrade details (WeaponToggle adds the texts)
    21: (6, [title(1081), action(BACK), back()]),
    # upgrades in play (left soft key when points are free)
    22: (6, [title(1081), upgrade(0, 64), upgrade(1, 65), upgrade(2, 66), points(),
             text(1082), back()]),
    # upgrades in the tutorial (event 10, SubScreen)
    23: (6, [title(1081), upgrade(0, 64), upgrade(1, 65), upgrade(2, 66), points(),
             text(1083), back()]),
    # high score entry after the score screen: the code adds the table; fire saves and quits
    25: (3, [title(1033), action(7), back(7)]),
    # score screen after game over: the code adds the score; fire goes on to 25
    26: (3, [title(1121), text(1122), action(6)]),
    # intro, then the main menu in this scene (runCommand 12 clears the history)
    29: (1, [item(1041, show(12)), gap(10), text(1040), action(show(12))]),
    # the same question as a screen of the menu scene (for a dialog opened with openScreen(30))
    30: (3, [title(1010), text(1011), item(1012, 23), item(1013, 24), yes(23), no(24)]),
    # reset the profile (event 16)
    32: (3, [title(1072), text(1141), item(1012, 16), item(1013, BACK), yes(16), no()]),
    # options: apply 4098 (left soft key), cancel 4099 (right soft key)
    31: (3, [title(1031), option(1010, 0, 1, 1), option(1112, 0, 1, 2),
             option(1115, 0, 1, 6),
             item(1113, APPLY), item(1114, CANCEL), action(APPLY), back(CANCEL)]),
    # help topics: each opens its page of the help pages (event 11)
    34: (3, [title(1032), item(1150, 11, HELP), item(1152, 11, HELP + 1),
             item(1154, 11, HELP + 2), item(1156, 11, HELP + 3), item(1158, 11, HELP + 4),
             back_item()]),
    # high scores: the code adds the table
    36: (3, [title(1033)]),
    # recent players: the code adds the list (no table items: it removes the last gap by index)
    37: (3, [title(1034)]),
    # help pages (ListScreen): left/right turn the pages named by the Cell
    HELP: (3, [title(1150), text(1151), cell(HELP + 1, HELP + 4)]),
    HELP + 1: (3, [title(1152), text(1153), cell(HELP + 2, HELP)]),
    HELP + 2: (3, [title(1154), text(1155), cell(HELP + 3, HELP + 1)]),
    HELP + 3: (3, [title(1156), text(1157), cell(HELP + 4, HELP + 2)]),
    HELP + 4: (3, [title(1158), text(1159), cell(HELP, HELP + 3)]),
    # end of the tutorial (pushed in play): back to the main menu (event 4)
    48: (6, [title(1090), text(1091), item(1093, 4), action(4)]),
    49: (6, [title(1090), text(1092), item(1093, 4), action(4)]),
}


def build():
    count = max(SCREENS) + 1
    out = bytearray([count])
    for n in range(count):
        layout, items = SCREENS.get(n, (1, []))
        out += bytes([layout, len(items)])
        for ident, fields in items:
            out += bytes([3 + len(fields), ident])
            for f in fields:
                out += struct.pack('>i', f)
    return bytes(out)


if __name__ == '__main__':
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'mt')
    data = build()
    with open(path, 'wb') as f:
        f.write(data)
    print('%s: %d screens, %d bytes' % (os.path.normpath(path), data[0], len(data)))
