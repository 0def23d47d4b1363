/*
 * Stand-in for the native CPython bridge ("pspython"), which can't be had: the JNI methods of
 * com.ellelia.scripting.cpython.CPython, CPythonInterpreter and CPythonCode, run through this
 * machine's python3 (embedded). Built by .ci/run as libpspython.so (see README, Stand-ins).
 */
#include <Python.h>
#include <jni.h>

static PyObject *mainDict;
static int suppressOutput;

static PyObject *run(const char *text, int mode)
{
    return PyRun_String(text, mode, mainDict, mainDict);
}

JNIEXPORT void JNICALL Java_com_ellelia_scripting_cpython_CPython_initializeDLL(JNIEnv *env, jclass c)
{
}

JNIEXPORT void JNICALL Java_com_ellelia_scripting_cpython_CPython_setParasoftHome(JNIEnv *env, jclass c, jstring home)
{
}

JNIEXPORT void JNICALL Java_com_ellelia_scripting_cpython_CPython_suppressPythonOutput(JNIEnv *env, jclass c, jboolean suppress)
{
    suppressOutput = suppress;
}

JNIEXPORT void JNICALL Java_com_ellelia_scripting_cpython_CPython_initializePython(JNIEnv *env, jclass c)
{
    if (Py_IsInitialized())
        return;
    Py_InitializeEx(0);
    mainDict = PyModule_GetDict(PyImport_AddModule("__main__"));
    if (suppressOutput)
        Py_XDECREF(run("import sys, io\nsys.stdout = io.StringIO()\n", Py_file_input));
    PyEval_SaveThread();
}

JNIEXPORT void JNICALL Java_com_ellelia_scripting_cpython_CPython_finalizeDLL(JNIEnv *env, jclass c)
{
}

/* Runs the text in __main__; returns "" or the error's traceback. */
JNIEXPORT jstring JNICALL Java_com_ellelia_scripting_cpython_CPythonInterpreter_exec(JNIEnv *env, jobject self, jstring jtext)
{
    const char *text = (*env)->GetStringUTFChars(env, jtext, NULL);
    PyGILState_STATE gil = PyGILState_Ensure();
    PyObject *result = run(text, Py_file_input);
    (*env)->ReleaseStringUTFChars(env, jtext, text);
    jstring error;
    if (result != NULL) {
        Py_DECREF(result);
        error = (*env)->NewStringUTF(env, "");
    } else {
        PyObject *type, *value, *trace;
        PyErr_Fetch(&type, &value, &trace);
        PyErr_NormalizeException(&type, &value, &trace);
        PyObject *tb = PyImport_ImportModule("traceback");
        PyObject *lines = PyObject_CallMethod(tb, "format_exception", "OOO", type, value,
            trace ? trace : Py_None);
        PyObject *empty = PyUnicode_FromString("");
        PyObject *joined = PyUnicode_Join(empty, lines);
        error = (*env)->NewStringUTF(env, PyUnicode_AsUTF8(joined));
        Py_XDECREF(joined); Py_XDECREF(empty); Py_XDECREF(lines); Py_XDECREF(tb);
        Py_XDECREF(type); Py_XDECREF(value); Py_XDECREF(trace);
    }
    PyGILState_Release(gil);
    return error;
}

/* The top-level "def" names of the script, as CPythonMethodIdentifiers; none on a syntax error. */
JNIEXPORT jobject JNICALL Java_com_ellelia_scripting_cpython_CPythonCode_getMethods(JNIEnv *env, jobject self, jstring jscript)
{
    jclass vectorClass = (*env)->FindClass(env, "java/util/Vector");
    jclass idClass = (*env)->FindClass(env, "com/ellelia/scripting/cpython/CPythonMethodIdentifier");
    jmethodID newVector = (*env)->GetMethodID(env, vectorClass, "<init>", "()V");
    jmethodID add = (*env)->GetMethodID(env, vectorClass, "addElement", "(Ljava/lang/Object;)V");
    jmethodID elements = (*env)->GetMethodID(env, vectorClass, "elements", "()Ljava/util/Enumeration;");
    jmethodID newId = (*env)->GetMethodID(env, idClass, "<init>", "(Ljava/lang/String;)V");
    jobject vector = (*env)->NewObject(env, vectorClass, newVector);

    const char *script = (*env)->GetStringUTFChars(env, jscript, NULL);
    PyGILState_STATE gil = PyGILState_Ensure();
    PyObject *ast = PyImport_ImportModule("ast");
    PyObject *tree = PyObject_CallMethod(ast, "parse", "s", script);
    (*env)->ReleaseStringUTFChars(env, jscript, script);
    if (tree == NULL) {
        PyErr_Clear();
    } else {
        PyObject *body = PyObject_GetAttrString(tree, "body");
        PyObject *functionDef = PyObject_GetAttrString(ast, "FunctionDef");
        for (Py_ssize_t i = 0; i < PyList_Size(body); i++) {
            PyObject *node = PyList_GetItem(body, i);
            if (PyObject_IsInstance(node, functionDef) == 1) {
                PyObject *name = PyObject_GetAttrString(node, "name");
                jstring jname = (*env)->NewStringUTF(env, PyUnicode_AsUTF8(name));
                (*env)->CallVoidMethod(env, vector, add, (*env)->NewObject(env, idClass, newId, jname));
                Py_DECREF(name);
            }
        }
        Py_DECREF(functionDef); Py_DECREF(body); Py_DECREF(tree);
    }
    Py_XDECREF(ast);
    PyGILState_Release(gil);
    return (*env)->CallObjectMethod(env, vector, elements);
}
