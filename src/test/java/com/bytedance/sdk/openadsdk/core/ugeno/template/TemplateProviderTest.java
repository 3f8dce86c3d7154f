package com.bytedance.sdk.openadsdk.core.ugeno.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** getTemplate hands back the built-in template that loadTemplate picks for the id. */
public class TemplateProviderTest {

    @Test
    public void templateIsPickedByIdOnly() {
        TemplateProvider provider = new TemplateProvider();
        // A null material is accepted.
        String card = provider.getTemplate(null, 0, 3);
        assertTrue(card.contains("sdk_version: \"1.0.0\""));
        assertTrue(card.contains("id: \"flex_layout\""));
        // templateType plays no part: type 7 with id 3 gives the same text as type 0.
        assertEquals(card, provider.getTemplate(null, 7, 3));

        // an unknown id falls back to the row layout
        String row = provider.getTemplate(null, 0, 99);
        assertTrue(row.contains("sdk_version: \"2.0.0\""));
        assertTrue(row.contains("id: \"root\""));
        assertFalse(row.contains("flex_layout"));
    }
}
