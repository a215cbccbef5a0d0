/*
 * Compiles and links the gift renderer's shader pair, read from two raw resources, and caches the
 * locations of its matrix and texture-unit uniforms and its position and texture-coordinate
 * attributes. Every GL call here needs a current GL context on the calling thread. For each draw,
 * use() makes the program current, then applyMatrixAndTexture() uploads the matrix and binds the
 * texture.
 */
package com.zaltatro.fanxing.core.glgift.shader;

import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glUseProgram;

import android.content.Context;
import android.opengl.GLES20;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.core.glgift.util.ResourceReader;
import com.zaltatro.fanxing.core.glgift.util.ShaderBuilder;

/**
 * Shader封装类
 */
public class ShaderProgram {

	private final int program;
	private final int matrixLocation;
	private final int textureUnitLocation;
	private final int positionLocation;
	private final int textureCoordLocation;

	public ShaderProgram(Context context){
		final String vertexShaderSource = ResourceReader.readRawResource(context,
				R.raw.glgift_vertex_shader);
		final String fragmentShaderSource = ResourceReader.readRawResource(context,
                R.raw.glgift_fragment_shader);

		program = ShaderBuilder.linkProgram(vertexShaderSource, fragmentShaderSource);

		// glGetUniformLocation returns -1 for a name the linked program lacks, and GL silently
		// ignores uniform writes to -1.
		matrixLocation = glGetUniformLocation(program, "u_Matrix");
		textureUnitLocation = glGetUniformLocation(program, "u_TextureUnit");

		positionLocation = glGetAttribLocation(program, "a_Position");
		textureCoordLocation = glGetAttribLocation(program, "a_TextureCoordinates");
	}

	public void use(){
		glUseProgram(program);
	}

	public void applyMatrixAndTexture(float[] matrix, int texture){
		// Uploads one untransposed 4x4 matrix from offset 0, so the array needs at least 16
		// floats.
		glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
		glActiveTexture(GLES20.GL_TEXTURE0);
		glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// The sampler is pointed at unit 0 to match the GL_TEXTURE0 activated above, so changing
		// one means changing the other.
		glUniform1i(textureUnitLocation, 0);
	}

	public int getPositionLocation(){
		return positionLocation;
	}

	public int getTextureCoordLocation(){
		return textureCoordLocation;
	}
}
