// DewarpRenderer sets v_Padding to the picture's shift (x, y)
precision mediump float;
uniform sampler2D u_TextureUnit;
uniform vec2 v_Padding;
varying vec2 v_Texture;

void main() {
    gl_FragColor = texture2D(u_TextureUnit, v_Texture + v_Padding);
}
