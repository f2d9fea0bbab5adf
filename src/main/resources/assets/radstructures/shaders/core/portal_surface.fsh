#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float Time;
uniform int Effect;
uniform float ExpansionFactor;
uniform float PulseIntensity;

in vec2 faceSize;
in vec2 faceUv;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    // One texture repeat per block, swirled about the opening's centre and drifting at a rate
    // of its own for each effect.
    vec2 centered = (faceUv - faceSize * 0.5) / max(ExpansionFactor, 0.001);
    float angle = Time * (0.1 + 0.05 * float(Effect)) + length(centered) * 0.4;
    vec2 swirled = mat2(cos(angle), sin(angle), -sin(angle), cos(angle)) * centered;
    vec4 color = texture(Sampler0, fract(swirled + vec2(0.0, Time * 0.05)));
    color *= vertexColor * ColorModulator;
    fragColor = vec4(color.rgb * mix(0.8, 1.2, PulseIntensity), color.a);
}
