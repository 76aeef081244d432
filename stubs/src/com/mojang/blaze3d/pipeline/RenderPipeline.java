// Part of the stand-in game (stubs/): a named render pipeline, only passed along to blits.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
