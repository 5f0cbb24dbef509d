#!/usr/bin/env python3
"""Rewrite unpacked AAR res/ folders (made for aapt2) so that aapt1 accepts them. In place.
  - <id name="x"/>                      -> <item type="id" name="x"/>
  - <macro name="m">v</macro>           -> removed, and every @macro/m in any res XML is replaced by v
  - the same <attr> twice in one <declare-styleable> (constraintlayout) -> kept once
  - <attr format="..." name="android:x"/> in a styleable -> <attr name="android:x"/>
  - <dimen name="x">30%</dimen> -> <item name="x" type="dimen" format="fraction">30%</item>
  - "@id/x" in layouts/drawables/etc. -> "@+id/x" (aapt2 accepts forward references, aapt1 does not)
Usage: aapt1-compat.py RES_DIR...
"""
import os, re, sys

dirs = sys.argv[1:]
files = [os.path.join(r, f) for d in dirs for r, _, fs in os.walk(d) for f in fs if f.endswith('.xml')]
macro_re = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)
macros = {}
texts = {}
for f in files:
    with open(f, encoding='utf-8') as fh:
        s = fh.read()
    texts[f] = s
    if '/values' in f.replace(os.sep, '/'):
        for name, val in macro_re.findall(s):
            macros[name] = val.strip()

def expand(v, depth=0):
    return re.sub(r'@macro/([\w.]+)', lambda m: expand(macros[m.group(1)], depth + 1) if m.group(1) in macros and depth < 10 else m.group(0), v)

def dedupe_styleable(m):
    seen, out = set(), []
    for line in re.split(r'(?=<attr\b)', m.group(0)):
        a = re.match(r'<attr\s+name="([^"]+)"\s*/>', line)
        if a:
            if a.group(1) in seen:
                line = line[a.end():]
            seen.add(a.group(1))
        out.append(line)
    return ''.join(out)

changed = 0
for f, s in texts.items():
    t = s
    if '/values' in f.replace(os.sep, '/'):
        t = macro_re.sub('', t)
        t = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', t)
        t = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', t)
        t = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
        t = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe_styleable, t, flags=re.S)
    else:
        t = t.replace('"@id/', '"@+id/')
    if '@macro/' in t:
        t = expand(t)
    if t != s:
        with open(f, 'w', encoding='utf-8') as fh:
            fh.write(t)
        changed += 1
print(f'aapt1-compat: {len(macros)} macros inlined, {changed} files rewritten')
