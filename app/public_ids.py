#!/usr/bin/env python3
"""Writes values/public.xml that pins the ids of the first commit's resource tables (StringIds,
StringResourceIds, DrawableIds, ResourceIds, ResourceIds2, ResourceIds3) for every resource of
that name that the resource dirs given as arguments define, so R and the tables agree.
Usage: public_ids.py OUT_DIR RES_DIR..."""
import os, re, sys

TABLES = ['StringIds', 'StringResourceIds', 'DrawableIds', 'ResourceIds', 'ResourceIds2', 'ResourceIds3']
TYPES = {0x05: 'bool', 0x08: 'drawable', 0x0e: 'mipmap', 0x11: 'string'}
java = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'java', 'unnamed')
out, res_dirs = sys.argv[1], sys.argv[2:]

defined = set()
for res in res_dirs:
    for folder in os.listdir(res):
        kind = folder.split('-')[0]
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if kind == 'values':
                with open(path, encoding='utf-8') as f:
                    for tag, item in re.findall(r'<(\w+)\s+name="([^"]+)"', f.read()):
                        defined.add(('string' if tag == 'string' else tag, item))
            else:
                defined.add((kind, name.split('.')[0]))

pinned = {}
for table in TABLES:
    with open(os.path.join(java, table + '.java'), encoding='utf-8') as f:
        for name, value in re.findall(r'\b(\w+) = (0x[0-9A-Fa-f]+|\d+);', f.read()):
            value = int(value, 0)
            kind = TYPES[(value >> 16) & 0xff]
            if (kind, name) in defined:
                pinned[(kind, name)] = value

os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), value in sorted(pinned.items(), key=lambda e: e[1]):
        f.write(f'    <public type="{kind}" name="{name}" id="0x{value:08x}" />\n')
    f.write('</resources>\n')
