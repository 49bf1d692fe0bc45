#!/usr/bin/env bash
# Stages the sources kotlinc and javac compile into target/staged-src: src/main/java without the
# files named in build/out-of-build.txt (files that do not compile yet; the list only shrinks),
# plus the replacements of outside libraries in stubs/ (every folder but stubs/backend, which the
# tests and the start command run). STAGE_ALL=1 stages every file (to see what still fails).
# usage: stage-sources.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$1
OUT=$2/staged-src
rm -rf "$OUT"
mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
[ -n "${STAGE_ALL:-}" ] || { grep -v '^\s*\(#\|$\)' "${OUT_OF_BUILD:-$BASE/build/out-of-build.txt}" || true; } | while read -r f; do
  rm -f "$OUT/${f#src/main/java/}"
done
for d in "$BASE"/stubs/*/; do
  [ "$(basename "$d")" = backend ] || cp -r "$d." "$OUT/"
done
find "$OUT" -name '*.md' -delete
