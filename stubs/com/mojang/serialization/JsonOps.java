// Stand-in for the host's JsonOps (skeleton; members follow the mod's calls).
package com.mojang.serialization;

public class JsonOps {
}
