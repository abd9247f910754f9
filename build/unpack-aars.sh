#!/usr/bin/env bash
# Unpacks each AAR Maven copied (<aar dir>/*.aar) into a folder of its own, and puts its classes.jar
# on the class path: the app's AARs into <classes>, Robolectric's test AARs into <test-classes>.
set -euo pipefail
aars=$1; classes=$2; testClasses=$3
mkdir -p "$classes" "$testClasses"
for f in "$aars"/*.aar; do
  d=${f%.aar}; name=$(basename "$d")
  if [ ! -f "$d/AndroidManifest.xml" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  fi
  case $name in
    monitor|espresso-idling-resource) dest=$testClasses ;;
    *) dest=$classes ;;
  esac
  if [ -f "$d/classes.jar" ] && [ ! -f "$dest/.aar-$name" ]; then
    unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/*'
    touch "$dest/.aar-$name"
  fi
done
