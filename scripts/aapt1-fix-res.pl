#!/usr/bin/perl
# Rewrites, in place, the aapt2-only syntax of a library's res/ folder that aapt 1 rejects:
#   <id name="x"/>                      -> <item type="id" name="x"/>
#   <macro name="m">v</macro>           -> removed, @macro/m replaced by v
#   <attr format=".." name="android:x"> -> format dropped
#   <dimen name="x">30%</dimen>         -> <item type="dimen" format="fraction" ...>
#   ="@id/x" outside values/            -> ="@+id/x" (forward references)
use strict; use warnings; use File::Find;
my $res = shift or die "usage: $0 RES_DIR\n";
my (@files, %macro);
find(sub { push @files, $File::Find::name if /\.xml$/ }, $res);
for my $f (@files) {
    next unless $f =~ m{/values[^/]*/};
    open my $in, '<', $f or die; local $/; my $t = <$in>; close $in;
    while ($t =~ m{<macro\s+name="([^"]+)"\s*>([^<]*)</macro>}g) { $macro{$1} = $2 }
}
for my $f (@files) {
    open my $in, '<', $f or die; local $/; my $t = <$in>; close $in;
    my $o = $t;
    if ($f =~ m{/values[^/]*/}) {
        $t =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        $t =~ s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
        $t =~ s{\s*<macro\s+name="[^"]+"\s*>[^<]*</macro>}{}g;
        $t =~ s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
        $t =~ s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
        $t =~ s{<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
    } else {
        $t =~ s{="\@id/}{="\@+id/}g;
    }
    $t =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $macro{$1} ? $macro{$1} : "\@macro/$1"}ge;
    if ($t ne $o) { open my $out, '>', $f or die; print $out $t; close $out }
}
