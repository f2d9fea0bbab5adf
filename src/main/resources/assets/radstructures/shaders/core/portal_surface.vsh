#version 150

in vec3 Position;
in vec2 UV0;
in vec4 Color;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;

out vec2 faceSize;
out vec2 faceUv;
out vec4 vertexColor;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    // UV0 packs the opening's size in blocks and the offset within it: size * 256 + offset.
    faceSize = max(floor(UV0 / 256.0), vec2(1.0));
    faceUv = UV0 - floor(UV0 / 256.0) * 256.0;
    vertexColor = Color;
}
