#version 150

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV2;

uniform sampler2D Sampler2;

out vec4 vertexColor;
out vec4 lightColor;
out vec2 texCoord0;

void main() {
    // The overlay quad is given in clip space, covering the screen at the far plane.
    gl_Position = vec4(Position, 1.0);
    vertexColor = Color;
    lightColor = texelFetch(Sampler2, UV2 / 16, 0);
    texCoord0 = UV0;
}
