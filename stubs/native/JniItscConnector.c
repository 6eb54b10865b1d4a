/*
 * Stand-in for the network manager's side of ItscJniConnector (libJniItscConnector.so), which
 * can't be had here. The topology comes from the file named by the system property nv.topology,
 * read again at each call, one object a line (a field that starts with '#' starts a comment, '-' is
 * an empty value):
 *   network   <objId> <selectionName> <ipAddress> <subnetMask> <status>
 *   node      <objId> <name> <ipAddress> <status> <snmpOID> [<service or ITM item name> | zos=<imageName>,<sysplex>,<csJob> | dhcp ...]
 *   interface <objId> <selectionName> <ipAddress> <status> <nodeId> <networkId>
 *   smartset  <objId> <selectionName> <name> [<member objId> ...]
 *   snmp      <target> <community> <setCommunity> <proxy> <interval> <retry> <timeout> <port>
 * A node's zos= marks it as a z/OS server ('-' leaves a z/OS value null) and dhcp as a DHCP node.
 * An snmp line's target is DEFAULT or an address; a node (by its address) and an interface take
 * the SNMP options of the snmp line of their address, else of the DEFAULT line.
 * Trap events are the text of UDP datagrams received on the loopback address at the port in the
 * system property nv.trap.port; each is handed to ItscJniConnector.enqueueElement.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <arpa/inet.h>
#include <sys/socket.h>

#define TRACE_ERROR 0
#define TRACE_INFO 1
#define TRACE_DEBUG 2
#define MAX_FIELDS 256

static jobject traceObj = NULL;
static int traceLevel = TRACE_INFO;
static char netviewId[256] = "";

typedef struct {
    char *field[MAX_FIELDS];
    int count;
} Line;

typedef struct {
    char *text;
    Line *lines;
    int count;
} Topology;

/* Hands a line to ItscJniCppTrace.doTrace when the level is within the traced level. */
static void trace(JNIEnv *env, int level, const char *format, ...)
{
    char buf[1024];
    va_list args;
    if (traceObj == NULL || level > traceLevel) {
        return;
    }
    va_start(args, format);
    vsnprintf(buf, sizeof(buf), format, args);
    va_end(args);
    jclass cls = (*env)->GetObjectClass(env, traceObj);
    jmethodID doTrace = (*env)->GetMethodID(env, cls, "doTrace", "(ILjava/lang/String;)V");
    jstring line = (*env)->NewStringUTF(env, buf);
    (*env)->CallVoidMethod(env, traceObj, doTrace, level, line);
    (*env)->DeleteLocalRef(env, line);
    (*env)->DeleteLocalRef(env, cls);
}

/* Copies a system property into buf; returns 0 when it is not set. */
static int systemProperty(JNIEnv *env, const char *name, char *buf, size_t size)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key);
    int found = 0;
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
        found = 1;
    }
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, system);
    return found;
}

static void freeTopology(Topology *topo)
{
    free(topo->text);
    free(topo->lines);
    topo->text = NULL;
    topo->lines = NULL;
    topo->count = 0;
}

/* Reads the topology file into lines of white-space separated fields; returns 0 on failure. */
static int readTopology(JNIEnv *env, Topology *topo)
{
    char path[4096];
    topo->text = NULL;
    topo->lines = NULL;
    topo->count = 0;
    if (!systemProperty(env, "nv.topology", path, sizeof(path))) {
        trace(env, TRACE_ERROR, "JniItscConnector: the system property nv.topology is not set");
        return 0;
    }
    FILE *file = fopen(path, "r");
    if (file == NULL) {
        trace(env, TRACE_ERROR, "JniItscConnector: cannot open topology file %s", path);
        return 0;
    }
    fseek(file, 0, SEEK_END);
    long size = ftell(file);
    rewind(file);
    topo->text = malloc(size + 1);
    size = (long) fread(topo->text, 1, size, file);
    topo->text[size] = '\0';
    fclose(file);

    int maxLines = 1;
    for (char *c = topo->text; *c; c++) {
        if (*c == '\n') {
            maxLines++;
        }
    }
    topo->lines = calloc(maxLines, sizeof(Line));
    char *savedLine = NULL;
    for (char *text = strtok_r(topo->text, "\n", &savedLine); text != NULL; text = strtok_r(NULL, "\n", &savedLine)) {
        Line *line = &topo->lines[topo->count];
        char *savedField = NULL;
        /* a field that starts with '#' starts a comment; '#' inside a name such as SERVICE_Web# does not */
        for (char *field = strtok_r(text, " \t\r", &savedField); field != NULL && field[0] != '#'
             && line->count < MAX_FIELDS; field = strtok_r(NULL, " \t\r", &savedField)) {
            line->field[line->count++] = field;
        }
        if (line->count > 0) {
            topo->count++;
        }
    }
    trace(env, TRACE_DEBUG, "JniItscConnector: read %d topology lines from %s", topo->count, path);
    return 1;
}

/* The number of fields that a line of each kind needs. */
static int fieldsNeeded(const char *kind)
{
    if (strcmp(kind, "network") == 0) return 6;
    if (strcmp(kind, "node") == 0) return 6;
    if (strcmp(kind, "interface") == 0) return 7;
    if (strcmp(kind, "smartset") == 0) return 4;
    if (strcmp(kind, "snmp") == 0) return 9;
    return MAX_FIELDS + 1;
}

/* The first whole line of the kind whose field at index equals value. */
static Line *findLine(Topology *topo, const char *kind, int index, const char *value)
{
    for (int i = 0; i < topo->count; i++) {
        Line *line = &topo->lines[i];
        if (strcmp(line->field[0], kind) == 0 && line->count >= fieldsNeeded(kind)
            && strcmp(line->field[index], value) == 0) {
            return line;
        }
    }
    return NULL;
}

/* Reads the topology and finds the object of a kind by its id; traces an error when there is none. */
static Line *readObject(JNIEnv *env, Topology *topo, const char *kind, jint objId)
{
    char id[32];
    snprintf(id, sizeof(id), "%d", (int) objId);
    readTopology(env, topo);
    Line *line = findLine(topo, kind, 1, id);
    if (line == NULL) {
        trace(env, TRACE_ERROR, "JniItscConnector: no %s %d", kind, (int) objId);
    }
    return line;
}

/* A Java string of a field; '-' is the empty value. */
static jstring field(JNIEnv *env, Line *line, int index)
{
    return (*env)->NewStringUTF(env, strcmp(line->field[index], "-") == 0 ? "" : line->field[index]);
}

static jint number(Line *line, int index)
{
    return (jint) atoi(line->field[index]);
}

/* The ids of every object of a kind, in file order. */
static jintArray objectIds(JNIEnv *env, const char *kind)
{
    Topology topo;
    int count = 0;
    readTopology(env, &topo);
    jint *ids = malloc(sizeof(jint) * (topo.count > 0 ? topo.count : 1));
    for (int i = 0; i < topo.count; i++) {
        Line *line = &topo.lines[i];
        if (strcmp(line->field[0], kind) == 0 && line->count >= fieldsNeeded(kind)) {
            ids[count++] = number(line, 1);
        }
    }
    jintArray result = (*env)->NewIntArray(env, count);
    (*env)->SetIntArrayRegion(env, result, 0, count, ids);
    free(ids);
    freeTopology(&topo);
    trace(env, TRACE_DEBUG, "JniItscConnector: %d %s objects", count, kind);
    return result;
}

/* The id of the first object of a kind whose field at index equals value, or 0. */
static jint objectIdFor(JNIEnv *env, const char *kind, int index, jstring value)
{
    Topology topo;
    jint objId = 0;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    readTopology(env, &topo);
    Line *line = findLine(&topo, kind, index, chars);
    if (line != NULL) {
        objId = number(line, 1);
    }
    trace(env, TRACE_DEBUG, "JniItscConnector: %s %s has id %d", kind, chars, (int) objId);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    freeTopology(&topo);
    return objId;
}

/* The snmp line whose target is the address, else the DEFAULT line. */
static Line *snmpLine(Topology *topo, const char *address)
{
    Line *line = findLine(topo, "snmp", 1, address);
    return (line != NULL) ? line : findLine(topo, "snmp", 1, "DEFAULT");
}

static void callSetter(JNIEnv *env, jobject obj, const char *name, const char *signature, ...)
{
    va_list args;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID method = (*env)->GetMethodID(env, cls, name, signature);
    va_start(args, signature);
    (*env)->CallVoidMethodV(env, obj, method, args);
    va_end(args);
    (*env)->DeleteLocalRef(env, cls);
}

/* Makes a node a z/OS server from <imageName>,<sysplex>,<csJob>; '-' leaves a value null. */
static void setZos(JNIEnv *env, jobject node, const char *values)
{
    static const char *setters[] = {"set390ImageName", "set390SysPlex", "set390CS_Job"};
    char copy[1024];
    char *saved = NULL;
    int i = 0;
    snprintf(copy, sizeof(copy), "%s", values);
    callSetter(env, node, "setZOSServer", "(Z)V", JNI_TRUE);
    for (char *value = strtok_r(copy, ",", &saved); value != NULL && i < 3; value = strtok_r(NULL, ",", &saved), i++) {
        if (strcmp(value, "-") != 0) {
            jstring text = (*env)->NewStringUTF(env, value);
            callSetter(env, node, setters[i], "(Ljava/lang/String;)V", text);
            (*env)->DeleteLocalRef(env, text);
        }
    }
}

/* Calls the connector's getter of supported names and tells whether it holds name. */
static jboolean supports(JNIEnv *env, jobject connector, const char *getter, jstring name)
{
    jclass cls = (*env)->GetObjectClass(env, connector);
    jmethodID get = (*env)->GetMethodID(env, cls, getter, "()Ljava/util/Vector;");
    jobject names = (*env)->CallObjectMethod(env, connector, get);
    jboolean held = JNI_FALSE;
    if (names != NULL) {
        jclass vector = (*env)->GetObjectClass(env, names);
        jmethodID contains = (*env)->GetMethodID(env, vector, "contains", "(Ljava/lang/Object;)Z");
        held = (*env)->CallBooleanMethod(env, names, contains, name);
        (*env)->DeleteLocalRef(env, vector);
        (*env)->DeleteLocalRef(env, names);
    }
    (*env)->DeleteLocalRef(env, cls);
    return held;
}

JNIEXPORT void JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniInitCTracing(JNIEnv *env, jobject self,
                                                                                       jobject iTrace, jint level)
{
    traceObj = (*env)->NewGlobalRef(env, iTrace);
    traceLevel = level;
    trace(env, TRACE_INFO, "JniItscConnector: tracing at level %d", (int) level);
}

JNIEXPORT void JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniShutdownInitialize(JNIEnv *env, jobject self)
{
    trace(env, TRACE_INFO, "JniItscConnector: shutdown initialization done");
}

JNIEXPORT void JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniOvwInitialize(JNIEnv *env, jobject self,
                                                                                        jstring hostName)
{
    Topology topo;
    const char *chars = (*env)->GetStringUTFChars(env, hostName, NULL);
    snprintf(netviewId, sizeof(netviewId), "%s", chars);
    (*env)->ReleaseStringUTFChars(env, hostName, chars);
    if (readTopology(env, &topo)) {
        trace(env, TRACE_INFO, "JniItscConnector: topology of %d objects for NetView %s", topo.count, netviewId);
    }
    freeTopology(&topo);
    jclass cls = (*env)->GetObjectClass(env, self);
    (*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, cls, "threadIsRunning", "()V"));
}

JNIEXPORT void JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniTrapInitialize(JNIEnv *env, jobject self)
{
    char port[32];
    char event[65536];
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID threadIsRunning = (*env)->GetMethodID(env, cls, "threadIsRunning", "()V");
    jmethodID enqueueElement = (*env)->GetMethodID(env, cls, "enqueueElement", "(Ljava/lang/String;)Z");
    struct sockaddr_in address;
    memset(&address, 0, sizeof(address));
    address.sin_family = AF_INET;
    address.sin_addr.s_addr = htonl(INADDR_LOOPBACK);

    int sock = -1;
    if (!systemProperty(env, "nv.trap.port", port, sizeof(port))) {
        trace(env, TRACE_ERROR, "JniItscConnector: the system property nv.trap.port is not set");
    } else {
        address.sin_port = htons((unsigned short) atoi(port));
        sock = socket(AF_INET, SOCK_DGRAM, 0);
        if (sock < 0 || bind(sock, (struct sockaddr *) &address, sizeof(address)) != 0) {
            trace(env, TRACE_ERROR, "JniItscConnector: cannot listen for traps on UDP port %s", port);
            if (sock >= 0) {
                close(sock);
            }
            sock = -1;
        }
    }
    (*env)->CallVoidMethod(env, self, threadIsRunning);
    if (sock < 0) {
        return;
    }
    trace(env, TRACE_INFO, "JniItscConnector: listening for traps on UDP port %s", port);
    for (;;) {
        ssize_t length = recv(sock, event, sizeof(event) - 1, 0);
        if (length < 0) {
            continue;
        }
        event[length] = '\0';
        trace(env, TRACE_DEBUG, "JniItscConnector: trap event %s", event);
        jstring text = (*env)->NewStringUTF(env, event);
        (*env)->CallBooleanMethod(env, self, enqueueElement, text);
        (*env)->DeleteLocalRef(env, text);
    }
}

JNIEXPORT jstring JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetFqdnHostName(JNIEnv *env, jobject self,
                                                                                            jstring ipAddr)
{
    char host[NI_MAXHOST];
    struct addrinfo hints, *info = NULL;
    const char *chars = (*env)->GetStringUTFChars(env, ipAddr, NULL);
    memset(&hints, 0, sizeof(hints));
    hints.ai_flags = AI_NUMERICHOST;
    snprintf(host, sizeof(host), "%s", chars);
    if (getaddrinfo(chars, NULL, &hints, &info) == 0) {
        if (getnameinfo(info->ai_addr, info->ai_addrlen, host, sizeof(host), NULL, 0, NI_NAMEREQD) != 0) {
            snprintf(host, sizeof(host), "%s", chars);
        }
        freeaddrinfo(info);
    }
    trace(env, TRACE_DEBUG, "JniItscConnector: %s is %s", chars, host);
    (*env)->ReleaseStringUTFChars(env, ipAddr, chars);
    return (*env)->NewStringUTF(env, host);
}

JNIEXPORT jintArray JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetNodeObjects(JNIEnv *env, jobject self)
{
    return objectIds(env, "node");
}

JNIEXPORT jintArray JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetInterfaceObjects(JNIEnv *env, jobject self)
{
    return objectIds(env, "interface");
}

JNIEXPORT jintArray JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetNetworkObjects(JNIEnv *env, jobject self)
{
    return objectIds(env, "network");
}

JNIEXPORT jintArray JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetGroupObjects(JNIEnv *env, jobject self)
{
    return objectIds(env, "smartset");
}

JNIEXPORT jint JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetObjectIdForIPHostname(JNIEnv *env, jobject self,
                                                                                                  jstring name)
{
    return objectIdFor(env, "node", 2, name);
}

JNIEXPORT jint JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetObjectIdForIPAddress(JNIEnv *env, jobject self,
                                                                                                 jstring addr, jstring host,
                                                                                                 jint type)
{
    return objectIdFor(env, "interface", 3, addr);
}

JNIEXPORT jint JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetObjectIdForCollection(JNIEnv *env, jobject self,
                                                                                                  jstring name)
{
    return objectIdFor(env, "smartset", 3, name);
}

JNIEXPORT jint JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetObjectIdForSelectionName(JNIEnv *env, jobject self,
                                                                                                     jstring name)
{
    return objectIdFor(env, "network", 2, name);
}

JNIEXPORT jobject JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetNode(JNIEnv *env, jobject self, jint objId)
{
    Topology topo;
    jobject node = NULL;
    Line *line = readObject(env, &topo, "node", objId);
    if (line != NULL) {
        jclass cls = (*env)->FindClass(env, "com/syrerio/itsc/collector/NvNode");
        jmethodID init = (*env)->GetMethodID(env, cls, "<init>",
            "(Ljava/lang/String;Ljava/lang/String;IILjava/lang/String;Ljava/lang/String;)V");
        node = (*env)->NewObject(env, cls, init, field(env, line, 2), (*env)->NewStringUTF(env, netviewId), objId,
                                 number(line, 4), field(env, line, 3), field(env, line, 5));
        Line *snmp = snmpLine(&topo, line->field[3]);
        if (node != NULL && snmp != NULL) {
            callSetter(env, node, "setSNMPOptions",
                       "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IIII)V",
                       field(env, snmp, 1), field(env, snmp, 2), field(env, snmp, 3), field(env, snmp, 4),
                       number(snmp, 7), number(snmp, 6), number(snmp, 5), number(snmp, 8));
        }
        for (int i = 6; node != NULL && i < line->count; i++) {
            if (strncmp(line->field[i], "zos=", 4) == 0) {
                setZos(env, node, line->field[i] + 4);
                continue;
            }
            if (strcmp(line->field[i], "dhcp") == 0) {
                callSetter(env, node, "setDhcp", "(Z)V", JNI_TRUE);
                continue;
            }
            jstring name = field(env, line, i);
            if (supports(env, self, "getSupportedServices", name)) {
                callSetter(env, node, "addService", "(Ljava/lang/String;)V", name);
            }
            if (supports(env, self, "getSupportedITMServices", name)) {
                callSetter(env, node, "addITM_ManagedItem", "(Ljava/lang/String;)V", name);
            }
            (*env)->DeleteLocalRef(env, name);
        }
    }
    freeTopology(&topo);
    return node;
}

JNIEXPORT jobject JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetInterface(JNIEnv *env, jobject self, jint objId)
{
    Topology topo;
    jobject intf = NULL;
    Line *line = readObject(env, &topo, "interface", objId);
    if (line != NULL) {
        jclass cls = (*env)->FindClass(env, "com/syrerio/itsc/collector/NvInterface");
        jmethodID init = (*env)->GetMethodID(env, cls, "<init>",
            "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;III)V");
        intf = (*env)->NewObject(env, cls, init, (*env)->NewStringUTF(env, netviewId), objId, field(env, line, 2),
                                 field(env, line, 3), number(line, 4), number(line, 5), number(line, 6));
        Line *snmp = snmpLine(&topo, line->field[3]);
        if (intf != NULL && snmp != NULL) {
            callSetter(env, intf, "setTarget", "(Ljava/lang/String;)V", field(env, snmp, 1));
            callSetter(env, intf, "setCommunity", "(Ljava/lang/String;)V", field(env, snmp, 2));
            callSetter(env, intf, "setSetCommunity", "(Ljava/lang/String;)V", field(env, snmp, 3));
            callSetter(env, intf, "setProxy", "(Ljava/lang/String;)V", field(env, snmp, 4));
            callSetter(env, intf, "setInterval", "(I)V", number(snmp, 5));
            callSetter(env, intf, "setRetry", "(I)V", number(snmp, 6));
            callSetter(env, intf, "setTimeout", "(I)V", number(snmp, 7));
            callSetter(env, intf, "setPort", "(I)V", number(snmp, 8));
        }
    }
    freeTopology(&topo);
    return intf;
}

JNIEXPORT jobject JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetNetwork(JNIEnv *env, jobject self, jint objId)
{
    Topology topo;
    jobject net = NULL;
    Line *line = readObject(env, &topo, "network", objId);
    if (line != NULL) {
        jclass cls = (*env)->FindClass(env, "com/syrerio/itsc/collector/NvSubnet");
        jmethodID init = (*env)->GetMethodID(env, cls, "<init>",
            "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V");
        net = (*env)->NewObject(env, cls, init, (*env)->NewStringUTF(env, netviewId), objId, field(env, line, 2),
                                field(env, line, 3), field(env, line, 4), number(line, 5));
    }
    freeTopology(&topo);
    return net;
}

JNIEXPORT jobject JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetGroup(JNIEnv *env, jobject self, jint objId)
{
    Topology topo;
    jobject group = NULL;
    Line *line = readObject(env, &topo, "smartset", objId);
    if (line != NULL) {
        jclass cls = (*env)->FindClass(env, "com/syrerio/itsc/collector/NvSmartSet");
        jmethodID init = (*env)->GetMethodID(env, cls, "<init>",
            "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;)V");
        group = (*env)->NewObject(env, cls, init, (*env)->NewStringUTF(env, netviewId), objId, field(env, line, 2),
                                  field(env, line, 3));
        jintArray memberIds = (*env)->NewIntArray(env, line->count - 4);
        for (int i = 4; i < line->count; i++) {
            jint member = number(line, i);
            (*env)->SetIntArrayRegion(env, memberIds, i - 4, 1, &member);
        }
        if (group != NULL) {
            callSetter(env, group, "addMembers", "([I)V", memberIds);
        }
    }
    freeTopology(&topo);
    return group;
}

JNIEXPORT jobject JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetDefaultSnmpConfig(JNIEnv *env, jobject self)
{
    Topology topo;
    jobject config = NULL;
    readTopology(env, &topo);
    Line *line = findLine(&topo, "snmp", 1, "DEFAULT");
    if (line != NULL) {
        jclass cls = (*env)->FindClass(env, "com/syrerio/itsc/collector/NvSnmpConfig");
        jmethodID init = (*env)->GetMethodID(env, cls, "<init>",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IIII)V");
        config = (*env)->NewObject(env, cls, init, field(env, line, 1), field(env, line, 2), field(env, line, 3),
                                   field(env, line, 4), number(line, 5), number(line, 6), number(line, 7),
                                   number(line, 8));
    } else {
        trace(env, TRACE_ERROR, "JniItscConnector: no DEFAULT snmp line in the topology");
    }
    freeTopology(&topo);
    return config;
}

JNIEXPORT void JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetInterfaceInformation(JNIEnv *env, jobject self,
                                                                                                  jint objId, jobject intf)
{
    Topology topo;
    Line *line = readObject(env, &topo, "interface", objId);
    if (line != NULL) {
        callSetter(env, intf, "setNetviewId", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, netviewId));
        callSetter(env, intf, "setObjectId", "(I)V", objId);
        callSetter(env, intf, "setSelectionName", "(Ljava/lang/String;)V", field(env, line, 2));
        callSetter(env, intf, "setIpAddress", "(Ljava/lang/String;)V", field(env, line, 3));
        callSetter(env, intf, "setStatus", "(I)V", number(line, 4));
        callSetter(env, intf, "setNodeId", "(I)V", number(line, 5));
        callSetter(env, intf, "setNetworkId", "(I)V", number(line, 6));
    }
    freeTopology(&topo);
}

JNIEXPORT void JNICALL Java_com_syrerio_itsc_collector_ItscJniConnector_jniGetNetworkInformation(JNIEnv *env, jobject self,
                                                                                                jint objId, jobject net)
{
    Topology topo;
    Line *line = readObject(env, &topo, "network", objId);
    if (line != NULL) {
        callSetter(env, net, "setNetviewId", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, netviewId));
        callSetter(env, net, "setObjectId", "(I)V", objId);
        callSetter(env, net, "setSelectionName", "(Ljava/lang/String;)V", field(env, line, 2));
        callSetter(env, net, "setIpAddress", "(Ljava/lang/String;)V", field(env, line, 3));
        callSetter(env, net, "setSubnetMask", "(Ljava/lang/String;)V", field(env, line, 4));
        callSetter(env, net, "setStatus", "(I)V", number(line, 5));
    }
    freeTopology(&topo);
}
