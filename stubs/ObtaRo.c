/*
 * Stand-in for the vendor's native library ObtaRo, which drives a GSM modem on a serial port.
 * Neither the library nor a modem can be had here. The port names a file in the working directory
 * that stands in for the modem and holds its serial number. Registration is a licence check: this
 * stand-in refuses every SN, so no modem ever connects and sending and reading always fail.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char errmsg[512] = "";

JNIEXPORT jstring JNICALL Java_ObtaRo_smssend_GSMModemGetSnInfoNew(JNIEnv *env, jobject self,
		jstring szport, jstring lpbaud) {
	const char *port = (*env)->GetStringUTFChars(env, szport, NULL);
	FILE *modem = fopen(port, "r");
	char line[256];
	int found = 0;
	jstring sn = NULL;

	if (modem == NULL) {
		snprintf(errmsg, sizeof errmsg, "cannot open port %s", port);
	} else {
		// The serial number is the first line that is not a # comment.
		while (!found && fgets(line, sizeof line, modem) != NULL)
			found = line[0] != '#';
		if (!found) {
			snprintf(errmsg, sizeof errmsg, "no serial number on port %s", port);
		} else {
			line[strcspn(line, "\r\n")] = '\0';
			sn = (*env)->NewStringUTF(env, line);
		}
		fclose(modem);
	}
	(*env)->ReleaseStringUTFChars(env, szport, port);
	return sn;
}

JNIEXPORT jboolean JNICALL Java_ObtaRo_smssend_GSMModemInitNew(JNIEnv *env, jobject self,
		jstring devicename, jstring baudrate, jstring pinflag, jstring type, jboolean reset,
		jstring sn) {
	const char *key = sn == NULL ? NULL : (*env)->GetStringUTFChars(env, sn, NULL);

	snprintf(errmsg, sizeof errmsg, "SN %s is not registered", key == NULL ? "(none)" : key);
	if (key != NULL)
		(*env)->ReleaseStringUTFChars(env, sn, key);
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_ObtaRo_smssend_GSMModemIsConn(JNIEnv *env, jobject self) {
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_ObtaRo_smssend_GSMModemSMSsend(JNIEnv *env, jobject self,
		jstring destaddr, jint fmt, jbyteArray content, jstring number, jboolean bSdr) {
	snprintf(errmsg, sizeof errmsg, "not connected");
	return JNI_FALSE;
}

JNIEXPORT jobjectArray JNICALL Java_ObtaRo_smssend_GSMModemSMSReadAll(JNIEnv *env, jobject self,
		jint index) {
	snprintf(errmsg, sizeof errmsg, "not connected");
	return NULL;
}

JNIEXPORT jstring JNICALL Java_ObtaRo_smssend_GSMModemGetErrorMsg(JNIEnv *env, jobject self) {
	return (*env)->NewStringUTF(env, errmsg);
}

JNIEXPORT void JNICALL Java_ObtaRo_smssend_GSMModemRelease(JNIEnv *env, jobject self) {
	// The stand-in holds no port or memory between calls, so there is nothing to free.
}
