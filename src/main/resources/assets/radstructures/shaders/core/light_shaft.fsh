#version 150

uniform sampler2D DepthSampler;
uniform vec4 ColorModulator;
uniform float Time;
uniform float SoftDistance;
uniform vec2 ScreenSize;
uniform float NearPlane;
uniform float FarPlane;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

// Distance from the eye of a depth-buffer value.
float linearDepth(float depth) {
    float z = depth * 2.0 - 1.0;
    return 2.0 * NearPlane * FarPlane / (FarPlane + NearPlane - z * (FarPlane - NearPlane));
}

void main() {
    // U runs across the beam, 0 on its axis and the focus at its edges; V runs along it.
    float core = exp(-3.0 * texCoord0.x * texCoord0.x);
    float dust = 0.85 + 0.15 * sin(texCoord0.y * 40.0 - Time * 2.0);
    float alpha = vertexColor.a * core * dust;
    // Soft depth: the beam fades out as it nears the surface behind it.
    if (SoftDistance > 0.0) {
        float scene = linearDepth(texture(DepthSampler, gl_FragCoord.xy / ScreenSize).r);
        alpha *= clamp((scene - linearDepth(gl_FragCoord.z)) / SoftDistance, 0.0, 1.0);
    }
    fragColor = vec4(vertexColor.rgb * alpha, alpha) * ColorModulator;
}
