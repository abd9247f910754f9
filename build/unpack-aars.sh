#!/usr/bin/env bash
# Unpacks each AAR Maven copied (<aar dir>/*.aar) into a folder of its own, and puts its classes.jar
# on the class path: the app's AARs into <classes>, Robolectric's androidx.test:monitor into <test-classes>.
set -euo pipefail
aars=$1; classes=$2; testClasses=$3
mkdir -p "$classes" "$testClasses"
for f in "$aars"/*.aar; do
  d=${f%.aar}
  [ -f "$d/classes.jar" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  case $(basename "$d") in
    monitor|espresso-idling-resource) dest=$testClasses ;;
    *) dest=$classes ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/*'
done
