package com.garravan.kemro.kv.help.pagerenderer;

/**
 * Struktur für RendererCommands. <br>
 * Die Operation rendern führt das Kommando aus 
 */
public interface RendererCommand {
	/**
	 * Wendet das Kommando auf den Renderer an 
	 */
	void render(PageRenderer renderer);
}
