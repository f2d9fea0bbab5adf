#version 150

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV2;

uniform sampler2D Sampler2;
uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec2 SectionOffset;

out vec4 vertexColor;
out vec4 lightColor;
out vec2 texCoord0;
out vec2 worldXZ;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    vertexColor = Color;
    lightColor = texelFetch(Sampler2, UV2 / 16, 0);
    texCoord0 = UV0;
    // Positions are relative to the section; the offset anchors the ripple in the world.
    worldXZ = Position.xz + SectionOffset;
}
