#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D DepthSampler;
uniform mat4 u_ProjMat;
uniform mat4 u_InvProjMat;
uniform float u_AoStrength;
uniform float u_AoRadius;
uniform int u_AoSamples;
uniform float u_AoBias;
uniform float u_AoMaxDistance;
uniform vec3 u_Lift;
uniform vec3 u_Gain;
uniform float u_Gamma;
uniform float u_Saturation;
uniform float u_Contrast;
uniform float u_VignetteStrength;
uniform float u_VignetteRadius;
uniform float u_GradeStrength;

in vec2 texCoord;

out vec4 fragColor;

vec3 viewPosition(vec2 uv) {
    vec4 clip = u_InvProjMat * vec4(vec3(uv, texture(DepthSampler, uv).r) * 2.0 - 1.0, 1.0);
    return clip.xyz / clip.w;
}

// 1 for an open fragment, down to 1 - strength for one fully enclosed.
float occlusion(vec3 position, vec3 normal, bool sky) {
    float distance = length(position);
    if (u_AoStrength <= 0.0 || sky || distance > u_AoMaxDistance) {
        return 1.0;
    }
    vec3 tangent = normalize(abs(normal.y) < 0.99 ? cross(normal, vec3(0.0, 1.0, 0.0)) : cross(normal, vec3(1.0, 0.0, 0.0)));
    vec3 bitangent = cross(normal, tangent);
    float occluded = 0.0;
    for (int i = 0; i < u_AoSamples; i++) {
        // Samples spiral out over the hemisphere above the face.
        float r = (float(i) + 0.5) / float(u_AoSamples);
        float angle = float(i) * 2.39996;
        vec3 direction = tangent * cos(angle) * r + bitangent * sin(angle) * r + normal * sqrt(1.0 - r * r);
        vec3 probe = position + direction * u_AoRadius * r;
        vec4 clip = u_ProjMat * vec4(probe, 1.0);
        vec3 scene = viewPosition(clip.xy / clip.w * 0.5 + 0.5);
        // Occluders further away than the radius are not contact and count less.
        float range = smoothstep(0.0, 1.0, u_AoRadius / max(abs(position.z - scene.z), 0.0001));
        occluded += (scene.z >= probe.z + u_AoBias ? 1.0 : 0.0) * range;
    }
    float fade = 1.0 - smoothstep(u_AoMaxDistance * 0.5, u_AoMaxDistance, distance);
    return 1.0 - u_AoStrength * fade * occluded / float(max(u_AoSamples, 1));
}

vec3 grade(vec3 color) {
    // Lift raises black, gain scales white, gamma bends the midtones.
    color = u_Lift + color * (u_Gain - u_Lift);
    color = pow(max(color, vec3(0.0)), vec3(1.0 / u_Gamma));
    float luma = dot(color, vec3(0.2126, 0.7152, 0.0722));
    color = mix(vec3(luma), color, u_Saturation);
    color = (color - 0.5) * u_Contrast + 0.5;
    return clamp(color, 0.0, 1.0);
}

void main() {
    vec3 color = texture(DiffuseSampler, texCoord).rgb;
    bool sky = texture(DepthSampler, texCoord).r >= 1.0;
    vec3 position = viewPosition(texCoord);
    // A flat face gives an exact normal from the position's screen-space derivatives.
    vec3 normal = normalize(cross(dFdx(position), dFdy(position)));
    color *= occlusion(position, normal, sky);
    color = mix(color, grade(color), u_GradeStrength);
    // Distance from the centre as a fraction of the half-diagonal.
    float edge = length(texCoord * 2.0 - 1.0) / sqrt(2.0);
    color *= 1.0 - u_VignetteStrength * smoothstep(u_VignetteRadius, u_VignetteRadius + 0.6, edge);
    fragColor = vec4(color, 1.0);
}
