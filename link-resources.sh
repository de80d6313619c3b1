#!/usr/bin/env bash
# Build step (run by Maven): unpacks the AARs in target/aar, puts their classes in target/classes
# and links the app's resources with theirs through Debian's aapt into target/resources.ap_ and R classes.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r
res=() packages=()
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && python3 -m zipfile -e "$aar" "$d"
  [ ! -f "$d/classes.jar" ] || python3 -m zipfile -e "$d/classes.jar" $t/classes
  [ ! -d "$d/res" ] || { res+=(-S "$d/res"); packages+=($(sed -n 's/.* package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")); }
done
find $t/aar -name values.xml -exec sed -i 's/<id name="\([^"]*\)"/<item type="id" name="\1"/g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm $t/generated-sources/r/com/elvezo/finedge/R.java
