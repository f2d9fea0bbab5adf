#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float Time;
uniform int Effect;
uniform float BloomStrength;
uniform int Emissive;

in vec4 vertexColor;
in vec4 lightColor;
in vec2 texCoord0;

out vec4 fragColor;

void main() {
    float speed = 0.02 + 0.01 * float(Effect);
    vec4 color = texture(Sampler0, texCoord0 + vec2(Time * speed, Time * speed * 0.6));
    // ColorModulator carries the brightness and the overlay's alpha.
    color *= vertexColor * ColorModulator;
    if (Emissive == 0) {
        color.rgb *= lightColor.rgb;
    }
    fragColor = vec4(color.rgb * (1.0 + BloomStrength), color.a);
}
