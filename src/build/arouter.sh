#!/usr/bin/env bash
# Usage: arouter.sh   (run from the project dir; Maven calls it in process-classes)
# Runs ARouter's route processor over the compiled @Route classes, Java and Kotlin alike, as one module
# (the annotation has CLASS retention, so the class files carry it), and compiles the route tables it writes
# into target/classes.
set -euo pipefail
T=$PWD/target
G=$T/generated-sources/arouter
rm -rf "$G"; mkdir -p "$G"
CLASSES=$( { grep -rlE '^\s*@Route\b' "$T/build-src" || true; } | sed -e "s|^$T/build-src/||" -e 's/\.\(java\|kt\)$//' -e 's|/|.|g' | sort)
[ -n "$CLASSES" ] || exit 0
CP=$T/classes:$(cat "$T/classpath.txt")
javac -proc:only -processorpath "$CP" -processor com.alibaba.android.arouter.compiler.processor.RouteProcessor \
  -AAROUTER_MODULE_NAME=app -cp "$CP" -s "$G" -d "$T/classes" $CLASSES
javac -proc:none -nowarn -encoding UTF-8 -cp "$CP" -d "$T/classes" $(find "$G" -name '*.java')
