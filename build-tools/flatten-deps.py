#!/usr/bin/env python3
"""Developer helper (not run by the build): flatten the dependency graph of AndroidX / Material artifacts the
way Gradle would (highest version wins; exact-version ranges and missing <type>aar</type> in Google's POMs
ignored; packaging read from each POM), and write it into a pom.xml between the lines
  <!-- BEGIN flattened -->   and   <!-- END flattened -->
as dependencies with their real <type> and <exclusions> of everything (Maven then resolves nothing itself).
Non-Google dependencies found on the way (kotlin-stdlib, coroutines, ...) are printed, not written: declare
those yourself above the block (they have sane POMs).
Usage: flatten-deps.py [--pom FILE] GROUP:ARTIFACT:VERSION[!] ...   ('!' pins that version)
POMs are fetched through Maven itself (dependency:resolve on a throw-away pom, type pom).
"""
import os, re, subprocess, sys, tempfile

M2 = re.sub(r'\x1b\[[0-9;]*m', '', subprocess.run(['mvn', '-B', '-q', 'help:evaluate', '-Dexpression=settings.localRepository',
          '-DforceStdout'], capture_output=True, text=True, cwd=tempfile.gettempdir()).stdout).strip() or os.path.expanduser('~/.m2/repository')
GOOGLE = lambda g: g.startswith('androidx.') or g.startswith('com.google.android.material')

def vkey(v):
    k = []
    for p in re.split(r'[.\-]', v):
        if p.isdigit(): k.append((2, int(p), ''))
        else:
            m = re.match(r'(alpha|beta|rc)(\d*)', p.lower())
            k.append((1, {'alpha': 0, 'beta': 1, 'rc': 2}[m.group(1)], m.group(2)) if m else (1, 3, p))
    return k + [(2, 0, '')] * (6 - len(k))

def pompath(g, a, v): return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"

def fetch(gavs):
    gavs = [x for x in gavs if not os.path.exists(pompath(*x))]
    if not gavs: return
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>'
                   '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>' for g, a, v in gavs)
    with tempfile.TemporaryDirectory() as d:
        open(f'{d}/pom.xml', 'w').write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
            f'<groupId>x</groupId><artifactId>f</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
        subprocess.run(['mvn', '-B', '-q', '-f', f'{d}/pom.xml', 'dependency:resolve'], capture_output=True, text=True)
    for x in gavs:
        if not os.path.exists(pompath(*x)): print('NOT SERVED:', ':'.join(x), file=sys.stderr)

def parse(g, a, v):
    s = open(pompath(g, a, v), encoding='utf-8').read()
    pk = re.search(r'<packaging>(.*?)</packaging>', s)
    s = re.sub(r'<dependencyManagement>.*?</dependencyManagement>', '', s, flags=re.S)
    out = []
    for d in re.findall(r'<dependency>(.*?)</dependency>', s, re.S):
        f = lambda k: (re.search(f'<{k}>(.*?)</{k}>', d) or [None, None])[1]
        if f('scope') in ('test', 'provided', 'system', 'import') or f('optional') == 'true': continue
        out.append((f('groupId'), f('artifactId'), re.sub(r'^[\[(]([^,\])]*).*$', r'\1', f('version') or '')))
    return (pk.group(1) if pk else 'jar'), out

args = sys.argv[1:]
pom = None
if args[:1] == ['--pom']: pom, args = args[1], args[2:]
pins, best, pack = {}, {}, {}
for root in args:
    g, a, v = root.split(':')[:3]
    if v.endswith('!'): v = v[:-1]; pins[(g, a)] = v
    best[(g, a)] = v
todo = set(best)
while todo:
    fetch([(g, a, best[(g, a)]) for g, a in todo if GOOGLE(g)])
    nxt = set()
    for g, a in todo:
        if not GOOGLE(g) or not os.path.exists(pompath(g, a, best[(g, a)])): continue
        pk, deps = parse(g, a, best[(g, a)])
        pack[(g, a)] = pk
        for dg, da, dv in deps:
            k = (dg, da)
            if dv and k not in pins and (k not in best or vkey(dv) > vkey(best[k])):
                best[k] = dv; nxt.add(k)
    todo = nxt
lines = []
for (g, a), v in sorted(best.items()):
    if GOOGLE(g):
        t = pack.get((g, a), '?')
        tt = '' if t == 'jar' else f'<type>{t}</type>'
        lines.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{tt}'
                     '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    else:
        print(f'non-Google, declare yourself (newest asked for): {g}:{a}:{v}')
if pom:
    s = open(pom, encoding='utf-8').read()
    b, e = s.index('<!-- BEGIN flattened -->'), s.index('    <!-- END flattened -->')
    s = s[:s.index('\n', b) + 1] + '\n'.join(lines) + '\n' + s[e:]
    open(pom, 'w', encoding='utf-8').write(s)
    print(f'{len(lines)} AndroidX/Material dependencies written to {pom}')
else:
    print('\n'.join(lines))
