#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that src/main/res defines
to the id that the first commit's com/evlalor/rpo/R.java gives it, so that the packaged
resource table and the given R classes agree."""
import os, re, sys

base = sys.argv[1] if len(sys.argv) > 1 else '.'
res = os.path.join(base, 'src/main/res')
rjava = open(os.path.join(base, 'src/main/java/com/evlalor/rpo/R.java'), encoding='utf-8').read()

ids = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    kind = m.group(1)
    if kind == 'styleable':
        continue
    for f in re.finditer(r'public static final int (\w+) = (-?\d+);', m.group(2)):
        ids[(kind, f.group(1))] = int(f.group(2)) & 0xffffffff

defined = set()
layout_ids, value_ids = set(), set()  # aapt wants an id that only @+id names declared in values too
value_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'bool': 'bool', 'integer': 'integer', 'string-array': 'array', 'integer-array': 'array',
              'array': 'array', 'drawable': 'drawable'}
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        text = open(path, encoding='utf-8', errors='ignore').read() if name.endswith('.xml') else ''
        if kind == 'values':
            if name == 'public.xml':
                continue
            for tag, n in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
                if tag in value_tags:
                    defined.add((value_tags[tag], n))
                elif tag == 'item':
                    t = re.search(r'<item\s+name="%s"\s+type="(\w+)"' % re.escape(n), text)
                    if t:
                        defined.add((t.group(1), n))
                        if t.group(1) == 'id':
                            value_ids.add(n)
        else:
            defined.add((kind, name.split('.')[0]))
        for n in re.findall(r'@\+id/(\w+)', text):
            defined.add(('id', n))
            layout_ids.add(n)

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- written by src/build/public.py from R.java: do not edit -->', '<resources>']
missing = []
for kind, name in sorted(defined, key=lambda k: ids.get((k[0], k[1].replace('.', '_')), 0)):
    rid = ids.get((kind, name.replace('.', '_')))
    if rid is None:
        missing.append('%s/%s' % (kind, name))
        continue
    lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, rid))
lines += ['    <item type="id" name="%s" />' % n for n in sorted(layout_ids - value_ids)]
lines.append('</resources>')
out = '\n'.join(lines) + '\n'
target = os.path.join(res, 'values/public.xml')
if not os.path.exists(target) or open(target, encoding='utf-8').read() != out:
    open(target, 'w', encoding='utf-8').write(out)
if missing:
    sys.exit('resources that R.java does not name: ' + ', '.join(missing))
