#!/bin/bash
# android-res.sh - run by Maven (exec-maven-plugin, phase generate-sources) from ${project.basedir}.
#  1. unzips every AAR listed in target/aars.txt (written by maven-dependency-plugin:build-classpath)
#  2. extracts their classes.jar + libs/*.jar into target/classes (so javac + surefire see them)
#  3. rewrites AAPT2-era library resources so Debian's aapt (v1) accepts them
#  4. aapt: app + library res (+assets) -> target/resources.ap_, app R.java + R.txt
#  5. writes an R.java for every library package from its R.txt (values from the app's R.txt)
set -euo pipefail
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target; X=$T/aar-unpacked; GEN=$T/generated-sources/r
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: needs Debian's aapt + $FW  (apt-get install -y aapt android-framework-res)" >&2; exit 1
fi
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes"
S=(); P=(); i=0
IFS=: read -r -a AARS < "$T/aars.txt" || true   # file has no trailing newline
for aar in "${AARS[@]}"; do
  i=$((i+1)); d="$X/$i-$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)=$d/R.txt")
done

rm -f "$T/classes/module-info.class"   # would make surefire switch to the module path

perl - "$FW" "$X"/*/res <<'PERL'
# In-place rewrite of AAPT2-era AAR resources for aapt v1 + API-29 framework-res.apk
use strict; use warnings; use File::Path qw(remove_tree);   # perl-base only
my $fw = shift;
my %fwattr = map { m{android:attr/(\w+):} ? ($1 => 1) : () } `aapt dump resources $fw`;
die "cannot list framework attrs\n" unless %fwattr;
for my $res (grep { -d } @ARGV) {
  # qualifier dirs for API > 29 reference framework attrs/colors aapt can't see
  opendir my $dh, $res or die; for (readdir $dh) { remove_tree("$res/$_") if /-v(\d+)(-|$)/ && $1 > 29 }
  my @files = split /\n/, `find '$res' -name '*.xml'`; my (%macro, %txt);
  for my $f (@files) { local $/; open my $h, '<', $f or die; $txt{$f} = <$h>; close $h;
    $macro{$1} = $2 while $txt{$f} =~ m{<macro name="([^"]+)">([^<]*)</macro>}g }
  for my $f (@files) {
    my $t = $txt{$f}; my $o = $t; my $values = $f =~ m{/values[^/]*/};
    $t =~ s{\s*<macro name="[^"]+">[^<]*</macro>}{}g;                       # <macro>: inline + drop
    for (1..5) { $t =~ s{\@macro/(\w+)}{ $macro{$1} // "\@macro/$1" }ge }
    $t =~ s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;         # <id/> shorthand
    $t =~ s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;
    $t =~ s{<attr format="[^"]*" name="(android:\w+)"}{<attr name="$1"}g;   # android attr + format
    $t =~ s{<attr name="(android:\w+)" format="[^"]*"}{<attr name="$1"}g;
    # android attrs newer than API 29: styleable entry -> local attr (same R field name), drop uses
    $t =~ s{<attr name="android:(\w+)"\s*/>}{ $fwattr{$1} ? $& :
        "<attr name=\"android_$1\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>" }ge;
    $t =~ s{\s*<item name="android:(\w+)">[^<]*</item>}{ $fwattr{$1} ? $& : "" }ge;
    $t =~ s{\s+android:(\w+)="[^"]*"}{ $fwattr{$1} ? $& : "" }ge unless $values;
    $t =~ s{="\@id/}{="\@+id/}g unless $values;                             # forward id refs
    if ($t ne $o) { open my $h, '>', $f or die; print $h $t; close $h }
  }
}
PERL

A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" -I "$FW" \
  -J "$GEN" --output-text-symbols "$T" -F "$T/resources.ap_"

# Library R classes: each AAR's R.txt lists the symbols its code uses; take the values from the
# app's R.txt (much smaller/faster than aapt --extra-packages, which copies ALL symbols into every R)
perl - "$GEN" "$T/R.txt" "${P[@]}" <<'PERL'
use strict; use warnings; use File::Path qw(make_path);
my ($gen, $appR, @libs) = @ARGV; my (%val, %out);
open my $h, '<', $appR or die; while (<$h>) { $val{"$2 $3"} = $4 if /^(\S+) (\S+) (\S+) (.*)$/ }
for (@libs) { my ($pkg, $rtxt) = split /=/, $_, 2;
  open my $r, '<', $rtxt or die;
  while (<$r>) { my ($k, $t, $n) = /^(\S+) (\S+) (\S+)/ or next;
    my $v = $val{"$t $n"} // next;   # symbol not in the merged table (e.g. only in dropped -v31 dirs)
    $out{$pkg}{$t}{$n} = "public static final $k $n = $v;" } }
for my $pkg (keys %out) { (my $d = "$gen/$pkg") =~ s{\.}{/}g; make_path($d);
  open my $o, '>', "$d/R.java" or die;
  print $o "package $pkg;\npublic final class R {\n";
  for my $t (sort keys %{$out{$pkg}}) { print $o "  public static final class $t {\n";
    print $o "    $_\n" for map { $out{$pkg}{$t}{$_} } sort keys %{$out{$pkg}{$t}}; print $o "  }\n" }
  print $o "}\n" }
PERL
