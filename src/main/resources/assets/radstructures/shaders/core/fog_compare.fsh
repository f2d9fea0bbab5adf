#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D DepthSampler;
uniform mat4 u_InvProjMat;
uniform mat4 u_InvViewMat;
uniform vec3 u_CameraPos;
uniform float u_Time;
uniform float u_FarDistance;
uniform int u_LayerCountA;
uniform int u_LayerCountB;
// Five layer slots of 44 floats for the stack faded from, then five for the stack faded to.
uniform float u_Layers[440];
uniform int u_FieldCount;
// Per field, four floats each: offset from the camera and Y rotation; sizes; shape, +1 add or -1
// subtract, feather, density; colour.
uniform float u_FieldPos[64];
uniform float u_FieldSize[64];
uniform float u_FieldMeta[64];
uniform float u_FieldColor[64];
uniform float u_Blend;

in vec2 texCoord;

out vec4 fragColor;

const int STRIDE = 44;
const int LAYERS = 5;
const int STEPS = 16;

// How much of the layer at base covers a point at the given view and world offsets (0..1).
float layerFog(int base, vec3 view, vec3 offset, bool sky) {
    int curve = int(u_Layers[base]);
    int shape = int(u_Layers[base + 1]);
    float start = u_Layers[base + 5];
    float end = u_Layers[base + 6];
    float density = u_Layers[base + 7];
    // Planar, spherical or cylindrical distance.
    float distance = shape == 0 ? -view.z : shape == 1 ? length(offset) : length(offset.xz);
    float t = clamp((distance - start) / max(end - start, 0.001), 0.0, 1.0);
    float past = max(distance - start, 0.0) * density;
    float amount = curve == 1 ? t
            : curve == 2 ? smoothstep(0.0, 1.0, t)
            : curve == 3 ? 1.0 - exp(-past)
            : curve == 4 ? 1.0 - exp(-past * past)
            : 0.0;
    return amount * (sky ? u_Layers[base + 9] : u_Layers[base + 8]);
}

// The scene seen through one stack's layers, each laid over the ones before it.
vec3 applyStack(vec3 color, int first, int count, vec3 view, vec3 offset, bool sky, float clear) {
    for (int i = 0; i < count; i++) {
        int base = (first + i) * STRIDE;
        vec3 fogColor = vec3(u_Layers[base + 2], u_Layers[base + 3], u_Layers[base + 4]);
        color = mix(color, fogColor, layerFog(base, view, offset, sky) * clear);
    }
    return color;
}

// 1 at the field's centre, falling to 0 over the feather at its edge.
float fieldWeight(int f, vec3 offset) {
    int o = f * 4;
    vec3 local = offset - vec3(u_FieldPos[o], u_FieldPos[o + 1], u_FieldPos[o + 2]);
    float angle = u_FieldPos[o + 3];
    local.xz = mat2(cos(angle), -sin(angle), sin(angle), cos(angle)) * local.xz;
    vec3 size = vec3(u_FieldSize[o], u_FieldSize[o + 1], u_FieldSize[o + 2]);
    vec3 scaled = abs(local) / size;
    int shape = int(u_FieldMeta[o]);
    // Sphere, vertical box, or a disc lying flat.
    float edge = shape == 0 ? length(scaled)
            : shape == 1 ? max(scaled.x, max(scaled.y, scaled.z))
            : max(length(scaled.xz), scaled.y);
    float smallest = min(size.x, min(size.y, size.z));
    return clamp((1.0 - edge) * smallest / max(u_FieldMeta[o + 2], 0.001), 0.0, 1.0);
}

void main() {
    vec3 scene = texture(DiffuseSampler, texCoord).rgb;
    float depth = texture(DepthSampler, texCoord).r;
    bool sky = depth >= 1.0;
    vec4 clip = u_InvProjMat * vec4(vec3(texCoord, depth) * 2.0 - 1.0, 1.0);
    vec3 view = clip.xyz / clip.w;
    vec3 offset = mat3(u_InvViewMat) * view;

    // Fog fields along the view ray, marched up to the scene or the far distance.
    float reach = min(length(offset), u_FarDistance);
    vec3 direction = normalize(offset);
    float added = 0.0;
    float cleared = 0.0;
    vec3 addedColor = vec3(0.0);
    for (int s = 0; s < STEPS && u_FieldCount > 0; s++) {
        vec3 point = direction * (reach * (float(s) + 0.5) / float(STEPS));
        for (int f = 0; f < u_FieldCount; f++) {
            int o = f * 4;
            float drift = 1.0 + 0.1 * sin(u_Time * 0.05 + dot(point + u_CameraPos, vec3(0.1)));
            float amount = fieldWeight(f, point) * u_FieldMeta[o + 3] * drift * reach / float(STEPS);
            if (u_FieldMeta[o + 1] > 0.0) {
                added += amount;
                addedColor += vec3(u_FieldColor[o], u_FieldColor[o + 1], u_FieldColor[o + 2]) * amount;
            } else {
                cleared += amount;
            }
        }
    }
    // Subtracting fields clear the stacks' fog; adding fields lay their own colour over it.
    float clear = exp(-cleared);
    vec3 from = applyStack(scene, 0, u_LayerCountA, view, offset, sky, clear);
    vec3 to = applyStack(scene, LAYERS, u_LayerCountB, view, offset, sky, clear);
    vec3 color = mix(from, to, u_Blend);
    if (added > 0.0) {
        color = mix(color, addedColor / added, 1.0 - exp(-added));
    }
    fragColor = vec4(color, 1.0);
}
