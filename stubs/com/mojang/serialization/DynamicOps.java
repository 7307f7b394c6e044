// Stand-in for the host's DynamicOps (skeleton; members follow the mod's calls).
package com.mojang.serialization;

public class DynamicOps<T> {
}
