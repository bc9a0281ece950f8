"""Rewrites, in an unpacked AAR's res/ folder, what aapt1 refuses (see ../shared/android-build.md)."""
import os, re, sys

root = sys.argv[1]
for dirpath, _, files in os.walk(root):
    for f in files:
        if not f.endswith('.xml'):
            continue
        p = os.path.join(dirpath, f)
        s = open(p, encoding='utf-8').read()
        t = s
        if os.path.basename(dirpath).startswith('values'):
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', t)

            def styleable(m):
                seen = set()

                def attr(a):
                    name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
                    tag = a.group(0)
                    if name.startswith('android:'):
                        tag = re.sub(r'\s+format="[^"]*"', '', tag)
                    if name in seen and tag.endswith('/>'):
                        return ''
                    seen.add(name)
                    return tag
                return m.group(1) + re.sub(r'<attr\b[^>]*>', attr, m.group(2)) + m.group(3)
            t = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, t, flags=re.S)
        elif os.path.basename(dirpath).startswith('layout'):
            t = re.sub(r'"@id/', '"@+id/', t)
        if t != s:
            open(p, 'w', encoding='utf-8').write(t)
