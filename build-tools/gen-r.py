#!/usr/bin/env python3
"""Write R.java files from the R.txt that aapt wrote (--output-text-symbols), as the Android Gradle plugin does:
every app package gets all symbols; each library package gets only the symbols of its own R.txt, with the
final ids. Much smaller than aapt's --extra-packages output (a full copy, with javadoc, for every package).
Usage: gen-r.py FINAL_R_TXT OUT_DIR APP_PACKAGES(colon-separated) [LIB_DIR...]  (LIB_DIR has AndroidManifest.xml and R.txt)
"""
import os, re, sys
from collections import defaultdict

final_txt, out, app_pkgs, lib_dirs = sys.argv[1], sys.argv[2], sys.argv[3].split(':'), sys.argv[4:]

def read_symbols(path):
    syms = defaultdict(dict)  # type -> name -> (javatype, value)
    with open(path) as f:
        for line in f:
            p = line.rstrip('\n').split(' ', 3)
            if len(p) == 4:
                syms[p[1]][p[2]] = (p[0], p[3])
    return syms

final = read_symbols(final_txt)

def write(pkg, wanted):
    lines = [f'package {pkg};', '', 'public final class R {']
    for t in sorted(wanted):
        names = wanted[t]
        if not names: continue
        lines.append(f'  public static final class {t} {{')
        for n in sorted(names):
            jt, v = final[t][n]
            if jt == 'int[]':
                lines.append(f'    public static final int[] {n} = {{ {v.strip("{} ")} }};')
            else:
                lines.append(f'    public static final int {n} = {v};')
        lines.append('  }')
    lines.append('}')
    d = os.path.join(out, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('\n'.join(lines) + '\n')

done = set()
for pkg in app_pkgs:
    if pkg and pkg not in done:
        write(pkg, {t: set(v) for t, v in final.items()}); done.add(pkg)
libs = defaultdict(lambda: defaultdict(set))
for d in lib_dirs:
    rtxt, man = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not (os.path.isfile(rtxt) and os.path.getsize(rtxt) and os.path.isfile(man)):
        continue
    m = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read())
    if not m or m.group(1) in done:
        continue
    for t, names in read_symbols(rtxt).items():
        libs[m.group(1)][t].update(n for n in names if n in final.get(t, {}))
for pkg, wanted in libs.items():
    write(pkg, wanted)
print(f'gen-r: R for {len(done)} app package(s) and {len(libs)} libraries')
