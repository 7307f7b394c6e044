// Stand-in for the host's RenderPipeline (skeleton; members follow the mod's calls).
package com.mojang.renderpearl.api.pipeline;

public class RenderPipeline {
}
