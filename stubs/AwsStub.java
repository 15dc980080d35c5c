// AwsStub: a stand-in for the AWS service endpoints that the service integrations of Step Functions Local call
// (DynamoDB, SNS, SQS, EventBridge, Lambda, Batch, ECS, Glue, SageMaker, Athena, EKS, DataBrew, EMR containers,
// API Gateway), on one port, for local runs and tests. Not AWS: it keeps what it is sent in memory and answers
// from it; jobs and clusters report a finished status on the next describe.
// Start: java stubs/AwsStub.java [port]  (default 4566); point every --<service>-endpoint at http://localhost:<port>
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class AwsStub {
    private static final String ARN = "arn:aws:stub:us-east-1:123456789012:";
    private static final Map<String, List<Map<String, Object>>> TABLES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> SENT = new ConcurrentHashMap<>(); // id -> request

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 4566);
        System.out.println("AWS stand-in on port " + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", AwsStub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void handle(HttpExchange x) throws IOException {
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String target = x.getRequestHeaders().getFirst("X-Amz-Target");
        String path = x.getRequestURI().getPath();
        String answer;
        int status = 200;
        try {
            if (target != null) {
                answer = write(json(target.substring(target.indexOf('.') + 1), map(body)));
            } else if (body.startsWith("Action=")) {
                answer = sns(body);
            } else if (path.matches("/2015-03-31/functions/.*/invocations")) {
                // The Lambda endpoint returns the request payload, or null for an empty body,
                // whereas AWS Lambda runs the function's code and returns its result.
                answer = body.isEmpty() ? "null" : body; // Lambda: the function echoes its payload
            } else {
                answer = write(rest(x.getRequestMethod(), path, body, x.getRequestURI().getQuery()));
            }
        } catch (RuntimeException e) {
            status = 400;
            String type = e instanceof IllegalStateException ? "ResourceNotFoundException" : "ValidationException";
            x.getResponseHeaders().set("x-amzn-ErrorType", type);
            // Every RuntimeException, including a parse failure on a malformed body, becomes a 400
            // with one of two error types. AWS also uses other statuses and error types.
            answer = write(obj("__type", type, "message", String.valueOf(e.getMessage())));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/xml" : "application/json");
        x.sendResponseHeaders(status, bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    // AWS JSON protocol services, told apart by the operation of X-Amz-Target
    private static Map<String, Object> json(String op, Map<String, Object> q) {
        List<Map<String, Object>> table = TABLES.get(String.valueOf(q.get("TableName")));
        Object key = q.get("Key");
        switch (op) {
            case "PutItem":
                TABLES.computeIfAbsent((String) q.get("TableName"), t -> new CopyOnWriteArrayList<>())
                        .add(0, map(q.get("Item")));
                return Map.of();
            case "GetItem": // the last item put that holds the key
                return obj("Item", found(table, q).stream().filter(item -> item.entrySet().containsAll(map(key).entrySet()))
                        .findFirst().orElse(null));
            case "DeleteItem":
                found(table, q).removeIf(item -> item.entrySet().containsAll(map(key).entrySet()));
                return Map.of();
            // UpdateItem answers with nothing and leaves the stored item unchanged, whereas
            // DynamoDB applies the update.
            case "UpdateItem":
            case "StopQueryExecution":
                return Map.of();
            case "SendMessage":
                return obj("MessageId", id(q), "MD5OfMessageBody", md5((String) q.get("MessageBody")));
            case "PutEvents":
                List<Object> entries = new ArrayList<>();
                for (Object entry : (List<?>) q.get("Entries")) {
                    entries.add(obj("EventId", id(map(entry))));
                }
                // FailedEntryCount is always 0 here, while EventBridge can report entries that
                // failed.
                return obj("FailedEntryCount", 0, "Entries", entries);
            case "StartQueryExecution":
                return obj("QueryExecutionId", id(q));
            case "GetQueryExecution":
                sent(q.get("QueryExecutionId"));
                return obj("QueryExecution", obj("QueryExecutionId", q.get("QueryExecutionId"),
                        "Status", obj("State", "SUCCEEDED")));
            case "GetQueryResults":
                // GetQueryResults always returns an empty row list, whatever the query was.
                return obj("ResultSet", obj("Rows", List.of()));
            case "StartJobRun":
                return obj("JobRunId", id(q));
            case "GetJobRun":
                return obj("JobRun", obj("Id", q.get("RunId"), "JobName", sent(q.get("RunId")).get("JobName"),
                        "JobRunState", "SUCCEEDED"));
            case "RunTask":
                return obj("tasks", List.of(obj("taskArn", ARN + "task/" + id(q), "lastStatus", "PENDING")));
            case "DescribeTasks":
                List<Object> tasks = new ArrayList<>();
                for (Object task : (List<?>) q.get("tasks")) {
                    // Any task arn, known or not, is reported STOPPED, with no exit code or stop
                    // reason.
                    tasks.add(obj("taskArn", task, "lastStatus", "STOPPED"));
                }
                return obj("tasks", tasks);
            case "ListTags":
                // Always returns an empty Tags list, so the SageMaker pollers attach empty Tags.
                return obj("Tags", List.of());
            default: // SageMaker CreateX / DescribeX
                String kind = op.replaceFirst("^(Create|Describe)", "");
                String arn = ARN + kind + "/" + q.get(kind + "Name");
                if (op.startsWith("Create")) {
                    SENT.put(arn, q);
                    return obj(kind + "Arn", arn);
                }
                // A describe reports Completed at once, whereas SageMaker reports InProgress until
                // the job ends. It also returns only the name, arn and status.
                return obj(kind + "Name", sent(arn).get(kind + "Name"), kind + "Arn", arn, kind + "Status", "Completed");
        }
    }

    // REST services, told apart by the path; any other path is an API Gateway API echoing the request
    private static Map<String, Object> rest(String method, String path, String body, String query) {
        Map<String, Object> q = body.startsWith("{") ? map(body) : Map.of();
        String[] p = path.split("/");
        boolean post = method.equals("POST");
        if (path.equals("/v1/submitjob")) {
            return obj("jobId", id(q), "jobName", q.get("jobName"));
        } else if (path.equals("/v1/describejobs")) {
            List<Object> jobs = new ArrayList<>();
            for (Object job : (List<?>) q.get("jobs")) {
                jobs.add(obj("jobId", job, "jobName", sent(job).get("jobName"), "status", "SUCCEEDED"));
            }
            return obj("jobs", jobs);
        } else if (path.startsWith("/clusters")) { // EKS
            String kind = p.length < 4 ? "cluster" : p[3].equals("node-groups") ? "nodegroup" : "fargateProfile";
            String nameField = kind.equals("cluster") ? "name" : kind + "Name";
            String name = post ? (String) q.get(nameField) : p[p.length - 1];
            String key = post ? path + "/" + name : path;
            if (post) {
                SENT.put(key, q);
            } else if (method.equals("DELETE") ? SENT.remove(key) == null : !SENT.containsKey(key)) {
                throw new IllegalStateException("No " + kind + " " + name);
            }
            String status = post ? "CREATING" : method.equals("DELETE") ? "DELETING" : "ACTIVE";
            return obj(kind, obj(nameField, name, "status", status));
        } else if (path.matches("/jobs/.*/startJobRun")) { // DataBrew
            return obj("RunId", id(q));
        } else if (path.matches("/jobs/.*/jobRun/.*")) {
            sent(p[4]);
            return obj("RunId", p[4], "JobName", p[2], "State", "SUCCEEDED");
        } else if (path.startsWith("/virtualclusters")) { // EMR containers
            if (p.length == 2 || p.length == 4 && post) {
                return obj("id", id(q), "name", q.get("name"), "virtualClusterId", p.length == 4 ? p[2] : null);
            } else if (p.length == 5) {
                sent(p[4]);
                return obj("jobRun", obj("id", p[4], "virtualClusterId", p[2], "state", "COMPLETED"));
            } else if (method.equals("DELETE")) {
                sent(p[2]).put("state", "TERMINATED");
                return obj("id", p[2]);
            }
            return obj("virtualCluster", obj("id", p[2], "state", sent(p[2]).getOrDefault("state", "RUNNING")));
        }
        return obj("method", method, "path", path, "query", query, "body", body);
    }

    private static String sns(String body) { // the query protocol: Action=Publish&TopicArn=..&Message=..
        Map<String, Object> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            String value = URLDecoder.decode(pair.replaceFirst("^[^=]*=?", ""), StandardCharsets.UTF_8);
            form.put(pair.replaceFirst("=.*", ""), value);
        }
        return "<PublishResponse><PublishResult><MessageId>" + id(form) + "</MessageId></PublishResult>"
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></PublishResponse>";
    }

    private static List<Map<String, Object>> found(List<Map<String, Object>> table, Map<String, Object> q) {
        if (table == null) {
            throw new IllegalStateException("Requested resource not found: Table: " + q.get("TableName") + " not found");
        }
        return table;
    }

    private static String id(Map<String, Object> request) {
        String id = UUID.randomUUID().toString();
        SENT.put(id, request);
        return id;
    }

    private static Map<String, Object> sent(Object id) {
        Map<String, Object> request = SENT.get(String.valueOf(id));
        if (request == null) {
            throw new IllegalStateException("Unknown id " + id);
        }
        return request;
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) { // leaves out null values
        Map<String, Object> object = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            if (keysAndValues[k + 1] != null) {
                object.put((String) keysAndValues[k], keysAndValues[k + 1]);
            }
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof String ? ((String) value).isBlank() ? Map.of() : map(new Parser((String) value).value())
                : (Map<String, Object>) value;
    }

    // a small JSON reader (objects -> LinkedHashMap, arrays -> ArrayList, numbers -> BigDecimal) and writer
    private static class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Map<String, Object> object = new LinkedHashMap<>();
                List<Object> array = new ArrayList<>();
                i++;
                while (next() != (c == '{' ? '}' : ']')) {
                    if (c == '{') {
                        String key = (String) value();
                        next();
                        i++; // ':'
                        object.put(key, value());
                    } else {
                        array.add(value());
                    }
                    if (next() == ',') {
                        i++;
                    }
                }
                i++;
                return c == '{' ? object : array;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d == '\\') {
                        d = s.charAt(++i);
                        int u = "bfnrt".indexOf(d);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (u >= 0) {
                            d = "\b\f\n\r\t".charAt(u);
                        }
                    }
                    b.append(d);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",]} \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String token = s.substring(start, i);
            return token.equals("null") ? null : token.equals("true") || token.equals("false")
                    ? Boolean.valueOf(token) : new BigDecimal(token);
        }

        private char next() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }
    }

    private static String write(Object value) {
        if (value instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            ((Map<?, ?>) value).forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(write(k))
                    .append(':').append(write(v)));
            return b.append('}').toString();
        } else if (value instanceof List) {
            StringBuilder b = new StringBuilder("[");
            ((List<?>) value).forEach(v -> b.append(b.length() > 1 ? "," : "").append(write(v)));
            return b.append(']').toString();
        } else if (value instanceof String) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return b.append('"').toString();
        }
        return String.valueOf(value);
    }
}
