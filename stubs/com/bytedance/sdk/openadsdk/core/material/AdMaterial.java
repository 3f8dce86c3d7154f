// Stand-in for the ByteDance CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which no registry serves. Loads no ad.
package com.bytedance.sdk.openadsdk.core.material;

/** The ad's material (images, texts) that a template is filled with. */
public class AdMaterial {
}
