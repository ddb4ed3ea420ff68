/*
 * Backend stand-in (test code, not the real server): the chat's voice files, on the upload service.
 */
package com.evsarex.stub.backend;

import com.evsarex.config.URLConfig;

import java.util.ArrayList;
import java.util.List;

/** Voice messages: uploaded (UP_LOAD, fileType 2) and fetched back by the receiver. */
final class ChatApi {

	private static final String VOICE_HOST = "http://image." + URLConfig.getMainUrl();

	/** The uploaded voices; a voice's URL carries its index. */
	private static final List<byte[]> VOICES = new ArrayList<byte[]>();

	private ChatApi() {
	}

	static void routes() {
		Backend.route("POST", URLConfig.UP_LOAD, ChatApi::uploadVoice);
		Backend.route("GET", VOICE_HOST + "/voice/%s", ChatApi::voice);
	}

	/**
	 * POST UP_LOAD (multipart): uploadFile (the recording), userId (the session's), fileType 2.
	 * Keeps the file and answers its URL.
	 */
	static Reply uploadVoice(Call c) {
		c.userMatching("userId");
		if (c.needInt("fileType") != 2) {
			return Reply.fail(Codes.BAD_PARAM, "fileType must be 2 (voice)");
		}
		Object f = c.params.get("uploadFile");
		if (!(f instanceof Multipart.FilePart) || ((Multipart.FilePart) f).bytes.length == 0) {
			return Reply.fail(Codes.BAD_PARAM, "no recording in uploadFile");
		}
		synchronized (VOICES) {
			VOICES.add(((Multipart.FilePart) f).bytes);
			return Reply.ok(VOICE_HOST + "/voice/" + (VOICES.size() - 1) + ".amr");
		}
	}

	/** GET image host /voice/<n>.amr: an uploaded voice. */
	static Reply voice(Call c) {
		String name = c.pathArg(0);
		synchronized (VOICES) {
			try {
				return Reply.file(VOICES.get(Integer.parseInt(name.substring(0, name.indexOf('.')))), "audio/amr");
			} catch (RuntimeException e) {
				return Reply.http(404, Codes.NO_SUCH_URL, "no voice " + name);
			}
		}
	}
}
