package com.mob.tools.proguard;

/** Marker: a shrinker keeps the public members of classes that implement it. */
public interface PublicMemberKeeper {
}
