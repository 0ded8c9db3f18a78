// Sphere.java: a_Position (xyz), a_Texture (uv), u_Matrix (mvp)
attribute vec4 a_Position;
attribute vec2 a_Texture;
uniform mat4 u_Matrix;
varying vec2 v_Texture;

void main() {
    v_Texture = a_Texture;
    gl_Position = u_Matrix * a_Position;
}
