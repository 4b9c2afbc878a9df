#!/usr/bin/env python3
# Writes src/main/res/values/public.xml from the R$*.java tables in src/pending (copies of what aapt generated for the
# first commit), so that the numeric ids the code uses keep their values. An entry is written only when its resource
# exists (in src/main/res or a library's res under target/aar, after a build); every id of the table is declared as an
# <item type="id"> too. Where two tables give one name two values, or one value two names, the launcher's table
# (com.lantatix.mobilemancard.R$*) holds; the losers are listed in docs/pending/start-and-main-screens.md.
# Run from the project root: python3 build/public_xml.py
import glob, os, re, sys
import xml.etree.ElementTree as ET

ROOT = os.getcwd()
PEND = os.path.join(ROOT, 'src/pending/java')
RES = os.path.join(ROOT, 'src/main/res')
APP = ['drawable', 'font', 'id', 'layout', 'mipmap', 'style', 'xml']
TABLES = [('com/lantatix/mobilemancard/R$%s.java' % t, t) for t in APP] + [('com/google/android/material/R$drawable.java', 'drawable')]

def read_table(path):
    src = open(os.path.join(PEND, path), encoding='utf-8').read()
    out = []
    for name, val in re.findall(r'public static int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', src):
        out.append((name, int(val, 0)))
    return out

def res_dirs():
    dirs = [RES] + sorted(glob.glob(os.path.join(ROOT, 'target/aar/*/res')))
    return [d for d in dirs if os.path.isdir(d)]

def existing():
    have = {t: set() for t in APP}
    for d in res_dirs():
        for sub in os.listdir(d):
            base = sub.split('-')[0]
            full = os.path.join(d, sub)
            if base in ('drawable', 'font', 'layout', 'mipmap', 'xml'):
                for f in os.listdir(full):
                    have[base].add(f.split('.')[0])
            if base == 'values':
                for f in glob.glob(os.path.join(full, '*.xml')):
                    if os.path.basename(f) == 'public.xml':
                        continue
                    try:
                        root = ET.parse(f).getroot()
                    except ET.ParseError:
                        continue
                    for el in root:
                        n = el.get('name')
                        if not n:
                            continue
                        if el.tag == 'style':
                            have['style'].add(n)
                        elif el.tag == 'item' and el.get('type') in ('drawable', 'id', 'layout', 'mipmap'):
                            have[el.get('type')].add(n)
                        elif el.tag == 'drawable':
                            have['drawable'].add(n)
                        elif el.tag == 'font' or (el.tag == 'item' and el.get('type') == 'font'):
                            have['font'].add(n)
    return have

def main():
    chosen, byval, lost = {}, {}, []
    for path, typ in TABLES:
        for name, val in read_table(path):
            rname = name.replace('_', '.') if typ == 'style' else name
            key = (typ, rname)
            if key in chosen:
                if chosen[key] != val:
                    lost.append('%s/%s 0x%08x (%s) lost to 0x%08x' % (typ, rname, val, path, chosen[key]))
                continue
            if val in byval:
                lost.append('0x%08x %s/%s (%s) lost to %s/%s' % (val, typ, rname, path, *byval[val]))
                continue
            chosen[key] = val
            byval[val] = key
    have = existing()
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<!-- Written by build/public_xml.py from the R$*.java tables in src/pending: the ids the code uses keep their values. -->',
             '<resources>']
    ids = sorted(n for (t, n) in chosen if t == 'id')
    for n in ids:
        lines.append('    <item type="id" name="%s"/>' % n)
    skipped = 0
    for (typ, name), val in sorted(chosen.items(), key=lambda kv: kv[1]):
        if typ != 'id' and name not in have[typ]:
            skipped += 1
            continue
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (typ, name, val))
    lines.append('</resources>')
    os.makedirs(os.path.join(RES, 'values'), exist_ok=True)
    open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
    print('public entries: %d, waiting for their resource: %d, lost in clashes: %d' % (len(lines) - 3 - len(ids), skipped, len(lost)))
    for l in lost:
        print('  ' + l)

main()
