// Stand-in for the ByteDance CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which no registry serves. Loads no ad.
package com.bytedance.sdk.openadsdk.core.ugeno.template;

import com.bytedance.sdk.openadsdk.core.material.AdMaterial;

/** Base of the built-in ad layout template providers. */
public abstract class TemplateBase {

    protected abstract String getTemplate(AdMaterial material, int templateType, int templateId);
}
