#!/usr/bin/env python3
"""Fails the build when aapt gives a resource another number than the committed R.java files."""
import glob, re, sys

FIELD = re.compile(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|-?\d+);')


def read(path):
    table, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = FIELD.search(line)
        if m and kind and kind != 'styleable':
            table[(kind, m.group(1))] = int(m.group(2), 0)
    return table


generated = {}
for path in glob.glob(sys.argv[1] + '/**/R.java', recursive=True):
    generated.update(read(path))
bad = 0
for path in glob.glob('src/main/java/**/R.java', recursive=True):
    for key, value in read(path).items():
        if key in generated and generated[key] != value:
            print('%s: %s.%s is 0x%08x, aapt gives 0x%08x' % (path, key[0], key[1], value, generated[key]))
            bad += 1
sys.exit(1 if bad else 0)
