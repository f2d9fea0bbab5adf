#version 150

in vec3 Position;
in vec2 UV0;
in vec4 Color;

out vec2 faceSize;
out vec2 faceUv;
out vec4 vertexColor;

void main() {
    // The overlay quad is given in clip space, covering the screen.
    gl_Position = vec4(Position.xy, 0.0, 1.0);
    faceSize = max(floor(UV0 / 256.0), vec2(1.0));
    faceUv = UV0 - floor(UV0 / 256.0) * 256.0;
    vertexColor = Color;
}
