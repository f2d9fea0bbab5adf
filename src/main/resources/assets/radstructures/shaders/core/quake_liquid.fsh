#version 150
// Shimmer's bloom output, when injected, names its location.
#extension GL_ARB_explicit_attrib_location : enable

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float Time;
uniform int Effect;
uniform float BloomStrength;
uniform int Emissive;

in vec4 vertexColor;
in vec4 lightColor;
in vec2 texCoord0;
in vec2 worldXZ;

out vec4 fragColor;
//$shimmer_bloom_declare$

void main() {
    // The texture drifts at a rate set by the effect, with a slow ripple across the surface.
    float speed = 0.02 + 0.01 * float(Effect);
    vec2 ripple = 0.03 * vec2(sin(worldXZ.y * 0.7 + Time * 1.3), cos(worldXZ.x * 0.6 + Time * 1.1));
    vec4 color = texture(Sampler0, texCoord0 + vec2(Time * speed, Time * speed * 0.6) + ripple);
    color *= vertexColor * ColorModulator;
    // Emissive liquids glow at full light; the others take the light at their surface.
    if (Emissive == 0) {
        color.rgb *= lightColor.rgb;
    }
    fragColor = color;
    float bloomStrength = BloomStrength;
    //$shimmer_bloom_write$
}
