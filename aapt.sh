#!/usr/bin/env bash
# Called by pom.xml: unpacks each AAR in target/aar, puts its classes in target/classes, links its
# resources and the app's with aapt2 into target/app.ap_ and compiles the R classes that this writes.
set -eu
cd "$(dirname "$0")/target"
rm -rf res r; mkdir -p res r classes
zips=(); packages=()
for aar in aar/*.aar; do
  dir=res/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes; fi
  if [ -d "$dir/res" ]; then aapt2 compile --dir "$dir/res" -o "$dir.zip"; zips+=(-R "$dir.zip"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt2 compile --dir ../src/main/res -o res/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest ../src/main/AndroidManifest.xml \
  --auto-add-overlay "${zips[@]}" -R res/app.zip --java r --extra-packages "$(IFS=:; echo "${packages[*]}")" -o app.ap_
javac -nowarn -d classes $(find r -name R.java)
