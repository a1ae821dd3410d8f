#!/bin/sh
# Unpacks each AAR of aar/ into aarx/NAME and its jars into classes/; rewrites what aapt v1 cannot read in their res/.
set -e
mkdir -p aarx classes
for f in aar/*.aar; do
  d=aarx/$(basename "$f" .aar)
  rm -rf "$d"
  unzip -q -o "$f" -d "$d" -x 'jni/*' 'prefab/*'
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d classes -x 'META-INF/*'
  done
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/ android:lStar="[^"]*"//g' -e '/<attr name="android:lStar"\/>/d' {} +
  fi
done
