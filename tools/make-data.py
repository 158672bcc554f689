#!/usr/bin/env python3
"""Writes the placeholder resources under src/main/resources (made for this project; see README).

Art: blank PNGs, one flat opaque colour per folder, of the sizes the drawing code needs.
Data: the enemy templates, the stage maps and the sprite tables, each behind a HeaderReader
header (int version, 4-byte name, int size, big-endian), and the ending's dialog text.
"""
import os, struct, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
COLOURS = {'logo': 0xd08030, 'title': 0x3060c0, 'ui': 0x1b9534, 'game': 0xc04040, 'sprite': 0xe0c020,
           'maptile': 0x806040, 'back': 0x203050, 'talk': 0xa040a0, 'intro': 0x40a0a0, 'ending': 0xa0a040}


def write(path, data):
    path = os.path.join(ROOT, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def png(folder, name, width, height):
    c = COLOURS[folder]
    row = b'\0' + bytes([c >> 16, (c >> 8) & 255, c & 255]) * width
    chunk = lambda kind, body: struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    write('%s/%s.png' % (folder, name), b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
          + chunk(b'IDAT', zlib.compress(row * height, 9)) + chunk(b'IEND', b''))


def header(name, size):
    return struct.pack('>i4si', 1, name, size)


def midi(name, note):
    track = bytes([0, 0x90, note, 0x60, 0x60, 0x80, note, 0x40, 0, 0xff, 0x2f, 0])
    write(name, b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track)


def sprite(sid, cell_w, cell_h, animations):
    """animations: (action, variant, frame count); their frames follow each other in one strip."""
    body, first = b'', 0
    for action, variant, count in animations:
        body += bytes([action, variant, first, count])
        first += count
    write('sprite/%d.bin' % sid, header(b'SPRT', len(animations)) + body)
    png('sprite', str(sid), cell_w * first, cell_h)


# title, menus and ending art
for name, w, h in [('title', 230, 150), ('s0', 120, 30), ('s1', 120, 30), ('bg', 240, 320), ('exit', 160, 120)] \
        + [(str(i), 30, 30) for i in range(8)] + [('0%d' % i, 45, 20) for i in range(4)]:
    png('logo', name, w, h)
for i, (w, h) in enumerate([(240, 320), (16, 16), (16, 16), (230, 120), (16, 16), (96, 16), (16, 16), (16, 16)]):
    png('title', str(i), w, h)
for i, (w, h) in enumerate([(240, 40), (16, 16), (296, 26), (70, 112), (16, 16), (62, 60), (106, 30), (45, 10), (50, 12),
                            (28, 10), (100, 34), (16, 16), (16, 16), (70, 10), (16, 16), (16, 16), (70, 112)]):
    png('ui', str(i), w, h)
# game: 0 closed door, 1 open door, 2 crate, 3 coin, 4 life, 5 CD
for i, (w, h) in enumerate([(40, 60), (12, 60), (20, 20), (12, 12), (12, 12), (14, 14)]):
    png('game', str(i), w, h)
png('talk', '19', 240, 90)
for i, (w, h) in {14: (120, 90), 15: (120, 50), 16: (72, 40)}.items():
    png('intro', str(i), w, h)
for i, (w, h) in enumerate([(36, 135), (75, 135), (110, 100), (110, 100), (110, 30), (160, 55), (65, 45), (125, 80), (220, 30), (100, 80)]):
    png('ending', str(i), w, h)
for stage in range(1, 11):
    png('back', str(stage), 240, 320)
for code in (1, 41, 62):
    png('maptile', str(code), 20, 20)
write('dialog/32.txt', '少女：谢谢你，|一路陪我走到|这里。\n男主：网络世界|的冒险，终于|结束了。\n'
      '少女：我要回到|另一个世界了，|再见！\n男主：再见，|我不会忘记你。\n'.encode('utf-8'))
midi('G+.mid', 60)
midi('menu.mid', 64)

# enemy templates: speed, halfWidth, height, jumpPower, damage, roamRange, patrolRange, turnsAtEdge, hp
walker = (2, 10, 20, 0, 1, 0, 60, 1, 1)
templates = {1: (1, 10, 20, 0, 1, 0, 60, 1, 1), 3: (2, 10, 24, 0, 1, 0, 60, 1, 1), 4: (2, 10, 20, 8, 1, 0, 80, 1, 1),
             5: (1, 10, 22, 0, 1, 0, 40, 1, 1), 6: (1, 10, 22, 0, 1, 0, 40, 1, 1), 10: (3, 10, 18, 8, 1, 0, 0, 0, 1),
             11: (3, 10, 18, 7, 1, 0, 0, 0, 1), 12: (2, 10, 16, 0, 1, 80, 0, 0, 1), 13: (2, 10, 16, 0, 1, 100, 0, 0, 1),
             14: (2, 10, 16, 4, 1, 0, 0, 0, 1), 15: (1, 10, 20, 0, 1, 0, 60, 1, 1), 16: (2, 8, 16, 0, 1, 0, 0, 0, 1),
             17: (2, 10, 16, 0, 1, 120, 0, 0, 1), 18: (4, 10, 18, 7, 1, 0, 0, 0, 1), 19: (1, 10, 22, 0, 1, 0, 40, 1, 1),
             21: (0, 10, 20, 0, 2, 0, 0, 0, 1)}
body = b''
for kind in range(32):
    values = (2, 20, 40, 10, 2, 0, 0, 1, 3) if kind >= 22 else templates.get(kind, walker)
    body += bytes(values)
write('data/enemies.bin', header(b'ENMY', 32) + body)

small = [(3, 0, 2), (3, 1, 2), (4, 0, 2), (4, 1, 2), (5, 0, 2), (8, 0, 2), (8, 1, 2), (8, 2, 2), (8, 3, 2), (24, 0, 2)]
for kind in range(22):
    values = templates.get(kind, walker)
    sprite(kind, values[1] * 2, values[2], small)
for kind in range(22, 32):
    sprite(kind, 40, 40, [(4, 0, 2), (4, 1, 2), (8, 0, 2), (8, 1, 2), (9, 0, 2), (9, 1, 2), (24, 0, 2)])
for i in range(7):
    sprite(40 + i, 16, 16, [(0, 0, 11 if i == 5 else 3), (0, 2, 3), (6, 0, 3)])
sprite(50, 20, 28, [(0, 0, 1), (1, 0, 2), (2, 0, 1), (3, 0, 1), (3, 1, 1), (3, 2, 1)])
for kind, size in {1: 14, 2: 16, 8: 18}.items():
    sprite(95 + kind, size, size, [(1, 0, 2)])

# stages: the small enemy kinds and the boss of each; every stage ends at a door its boss opens
stages = [([0, 1, 3], 22), ([4, 5, 6], 23), ([10, 11, 2], 24), ([12, 13, 7], 25), ([14, 15, 8], 26),
          ([16, 17, 9], 27), ([18, 19, 20], 28), ([21, 0, 3], 29), ([4, 10, 12], 30), ([6, 16, 19], 31)]
FLYING = (12, 13, 14, 16, 17)
COLS, ROWS = 48, 16
for number, (kinds, boss) in enumerate(stages, 1):
    tiles = bytearray(COLS * ROWS)
    for col in range(COLS):
        tiles[14 * COLS + col] = tiles[15 * COLS + col] = 1
    for col in range(14, 19):
        tiles[11 * COLS + col] = 41          # a platform, stood on from above
    for col in range(6, 9):
        tiles[9 * COLS + col] = 1            # a low ceiling
    tiles[12 * COLS + 30] = tiles[13 * COLS + 30] = 1   # a wall to jump over
    tiles[14 * COLS + 22] = tiles[14 * COLS + 23] = 62  # spikes
    objects = [(1, col, 12) for col in (5, 9, 12, 16, 20)] + [(1, 15, 8), (2, 26, 12), (8, 33, 12), (36, 24, 13), (35, 44, 11)]
    enemies = []
    for i, kind in enumerate(kinds):
        row = 9 if kind in FLYING else 5 if kind == 21 else 13
        enemies.append((kind, 11 + i * 8, row, 1 if i == 0 else -1))
    enemies.append((boss, 38, 13, -1))
    body = bytes([COLS, ROWS]) + bytes(tiles) + bytes([2, 13, len(objects)])
    body += b''.join(bytes(o) for o in objects) + bytes([len(enemies)])
    body += b''.join(struct.pack('>bbbb', *e) for e in enemies)
    write('map/%d.bin' % number, header(b'MAP ', COLS * ROWS) + body)
