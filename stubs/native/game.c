/*
 * Stand-in for the C++ game library "game" (libgame.so): not the real game.
 * It implements the native method of com.zs108.Interface.GameAPIFromCPP and prints each
 * call it receives as one line through Java's System.out (printf would bypass the test
 * runner's output channel).
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_zs108_Interface_GameAPIFromCPP_ProcCallBackImpCpp(
		JNIEnv *env, jclass cls, jint proc, jint result, jint uid, jstring des, jint ext)
{
	char head[128], tail[32];
	snprintf(head, sizeof(head), "[game] ProcCallBackImpCpp proc=%d result=%d uid=%d des=",
			(int) proc, (int) result, (int) uid);
	snprintf(tail, sizeof(tail), " ext=%d", (int) ext);

	/* head + String.valueOf(des) + tail: des may be null and is printed as "null" */
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, stringClass, "valueOf",
			"(Ljava/lang/Object;)Ljava/lang/String;");
	jmethodID concat = (*env)->GetMethodID(env, stringClass, "concat",
			"(Ljava/lang/String;)Ljava/lang/String;");
	jobject line = (*env)->CallObjectMethod(env, (*env)->NewStringUTF(env, head), concat,
			(*env)->CallStaticObjectMethod(env, stringClass, valueOf, des));
	line = (*env)->CallObjectMethod(env, line, concat, (*env)->NewStringUTF(env, tail));

	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
	jclass streamClass = (*env)->FindClass(env, "java/io/PrintStream");
	jmethodID println = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, line);
}
