#!/usr/bin/env bash
# Compiles every source (src/main/java, stubs/, the generated R classes), excludes ignored, into a
# throw-away folder and prints javac's errors. Several may run at once. Usage:
#   bash scripts/check.sh [grep -E pattern on the error lines' file paths]
set -uo pipefail
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] && [ -f target/resources.ap_ ] || mvn -q -B generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
tmp=$(mktemp -d); mkdir -p "$tmp/r"
trap 'rm -rf "$tmp"' EXIT
extra=$(cat target/aar-res/*/package 2>/dev/null | sort -u | paste -sd: -)
res=(); for d in target/aar-res/*/res; do res+=(-S "$d"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$tmp/r" --extra-packages "$extra" 2>&1 | grep -v '^$' | head -50
find src/main/java stubs "$tmp/r" -name '*.java' > "$tmp/files"
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 --release 17 -proc:none -d "$tmp/out" \
  -cp "target/classes:$(cat target/cp.txt)" @"$tmp/files" > "$tmp/log" 2>&1
# one line per error: "file:line: error: message | symbol: ... | location: ..."
awk '/: error:/ {if (e) print e; e=$0; next} /^ *(symbol|location):/ {sub(/^ */, ""); e=e " | " $0} END {if (e) print e}' "$tmp/log" > "$tmp/errors"
if [ $# -gt 0 ]; then grep -E "$1" "$tmp/errors"; else cat "$tmp/errors"; fi
echo "errors: $(wc -l < "$tmp/errors") in all; files with errors: $(cut -d: -f1 "$tmp/errors" | sort -u | wc -l)"
