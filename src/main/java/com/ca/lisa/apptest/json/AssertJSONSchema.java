/*
 * Checks a JSON schema's syntax and, optionally, validates a JSON payload against it as a test
 * assertion. The schema and the payload are each loaded from inline text, a URL or a test-state
 * property, after {{name}} references are substituted. The per-test evaluate loads the schema,
 * then the payload, and stops with a fail detail at the first load failure. It then passes both
 * nodes to the static evaluate, which builds a validator factory for the chosen $ref mode. The
 * report is turned into a summary text and a pretty-printed JSON message array. initialize and
 * getCustomParameters read and expose the same tag-named fields.
 */
package com.ca.lisa.apptest.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.github.fge.jackson.JacksonUtils;
import com.github.fge.jackson.JsonLoader;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.core.load.Dereferencing;
import com.github.fge.jsonschema.core.load.configuration.LoadingConfiguration;
import com.github.fge.jsonschema.core.report.ProcessingMessage;
import com.github.fge.jsonschema.core.report.ProcessingReport;
import com.github.fge.jsonschema.main.JsonSchema;
import com.github.fge.jsonschema.main.JsonSchemaFactory;
import com.github.fge.jsonschema.main.JsonSchemaFactoryBuilder;
import com.github.fge.jsonschema.processors.syntax.SyntaxValidator;
import com.itko.lisa.annotations.Assertion;
import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.repo.ProjectManager;
import com.itko.lisa.test.CheckResult;
import com.itko.lisa.test.TestDefException;
import com.itko.lisa.test.TestExec;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.itko.util.XMLUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

/**
 * AssertJSONSchema.java - A LISA assertion to validate JSON request/response against JSON schema
 */
@Assertion(
    nameKey = "JSON_SCHEMA_ASSERTION_NAME",
    descriptionKey = "JSON_SCHEMA_ASSERTION_DESCRIPTION",
    moduleKey = "com.ca.lisa.apptest.json.ModuleJSON",
    category = "json",
    controller = "com.ca.lisa.apptest.json.AssertJSONSchemaController",
    editor = "com.ca.lisa.apptest.json.AssertJSONSchemaEditor"
)
public class AssertJSONSchema extends CheckResult {

    @NonNls
    public static final String copyrightNotice = "Copyright 2014 Example Corp.  All rights reserved";

    /** Class name */
    @NonNls
    public static final String CLASS = "com.ca.lisa.apptest.json.AssertJSONSchema";

    /** Log */
    protected static Log log = LogFactory.getLog(AssertJSONSchema.CLASS);

    // Properties names
    public static final String SCHEMA_PAYLOAD_TAG = "validatePayload";
    /**
     * When false, only the schema's own syntax is checked and the payload is loaded but not
     * validated.
     */
    private boolean doPayload = true;
    public static final String SCHEMA_FROM_TAG = "schemaFrom";
    /**
     * By default the schema comes from inline content and the payload from a state property.
     */
    private SOURCE_FROM schemaFrom = SOURCE_FROM.CONTENT;
    public static final String SCHEMA_CONTENT_TAG = "schemaContent";
    private String schemaContent = "";
    public static final String SCHEMA_URL_TAG = "schemaUrl";
    private String schemaUrl = "";
    public static final String SCHEMA_PROP_TAG = "schemaProp";
    private String schemaProp = "";
    public static final String PAYLOAD_FROM_TAG = "payloadFrom";
    private SOURCE_FROM payloadFrom = SOURCE_FROM.PROPERTY;
    public static final String PAYLOAD_CONTENT_TAG = "payloadContent";
    private String payloadContent = "";
    public static final String PAYLOAD_URL_TAG = "payloadUrl";
    private String payloadUrl = "";
    public static final String PAYLOAD_PROP_TAG = "payloadProp";
    private String payloadProp = "";
    public static final String SCHEMA_SUBPATH_TAG = "subPath";
    /**
     * An empty sub-path validates against the whole schema; otherwise it is passed to the factory
     * as the sub-schema pointer.
     */
    private String subPath = "";
    public static final String SCHEMA_INLINE_MODE_TAG = "inlineMode";
    /**
     * Selects INLINE rather than CANONICAL dereferencing of $ref when the schema is loaded.
     */
    private boolean isInline = false;

    /**
     * initialize turns the stored text back into a constant with valueOf, so stored text must
     * match a constant name exactly or initialization throws.
     */
    public enum SOURCE_FROM {
        CONTENT("JSON_SCHEMA_FROM_CONTENT"),
        URL("JSON_SCHEMA_FROM_URL"),
        PROPERTY("JSON_SCHEMA_FROM_PROP");

        private String description;

        private SOURCE_FROM(String name) {
            // The localized description is resolved once, when the enum class is first loaded.
            description = ModuleJSON.resources.get(name, new String[0]);
        }

        public String getDescription() {
            return description;
        }
    }

    @Override
    public String getTypeName() throws Exception {
        return ModuleJSON.resources.get("JSON_SCHEMA_ASSERTION_NAME", new String[0]);
    }

    /**
     * Returns false when either document fails to load, the validation report fails, or anything
     * else is thrown; each case leaves a fail detail.
     */
    @Override
    protected boolean evaluate(final TestExec ts, final Object result) {
        // The schema is loaded first, so a bad schema source is reported and the payload source is
        // never read.
        JsonNode schemaJson = getJsonNode(ts, schemaFrom, schemaContent, schemaUrl, schemaProp);
        if (schemaJson == null) {
            return false; // error msg has been set, no need to be set again.
        }

        JsonNode payloadJson = getJsonNode(ts, payloadFrom, payloadContent, payloadUrl, payloadProp);
        if (payloadJson == null) {
            return false; // error msg has been set, no need to be set again.
        }

        // Value detail is recorded before validation, so it is present even when validation
        // throws.
        setValueDetail(payloadJson.toString(), schemaJson.toString());
        try {
            ResultObject evalResult = evaluate(schemaJson, payloadJson, doPayload, subPath, isInline);

            // concatenate the message
            ts.setStateValue("lisa.assert." + getName() + ".rsp", evalResult.jsonResp);

            StringBuilder msg = new StringBuilder();
            msg.append("\n").append(ModuleJSON.resources.get("JSON_SCHEMA_TEST_SUMMARY", new String[0]));
            // A level of 1 prefixes the summary text with two spaces.
            msg.append("\n").append(padLeft(evalResult.fullMsg, 1));

            // A pass only logs the summary under the current step; a fail puts it in the fail
            // detail.
            if (evalResult.isSuccess) {
                ts.log(ts.getCurrentNodeName(), msg.toString());
                return true;
            } else {
                setFailDetail(msg.toString());
                return false;
            }
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable tw) {
            // Any other error becomes a fail detail naming the result object and the exception.
            setFailDetail(ModuleJSON.resources.get("UNEXPECTED_EXCEPTION_MSG", new Object[]{result, tw}));
            return false;
        }
    }

    /**
     * Returns the parsed node, or null after setting a fail detail and logging; the same code
     * serves the schema and the payload, so schemaJson holds either.
     */
    private JsonNode getJsonNode(TestExec ts, SOURCE_FROM from, String content, String url, String prop) {
        String errMsg = "";
        JsonNode schemaJson = null;
        switch (from) {
            case CONTENT:
                // References and project-root paths are substituted before parsing, so inline JSON
                // may embed {{property}} values.
                content = convertProperty(ts, ts.getTestCase().getProjectRoot(), null, content);
                try {
                    schemaJson = JsonLoader.fromString(content);
                } catch (IOException e) {
                    errMsg = ModuleJSON.resources.get("LOAD_JSON_ERROR_MSG",
                            new Object[]{from, content, e.getMessage()});
                    setFailDetail(errMsg);
                    log.error("Cannot load JSON from " + from.toString() + " : " + content + ", error = "
                            + e.getMessage(), e);
                    return null;
                }
                break;
            case URL:
                // The URL text is substituted the same way; MalformedURLException must be caught
                // before IOException because it is a subclass of it.
                url = convertProperty(ts, ts.getTestCase().getProjectRoot(), null, url);
                try {
                    schemaJson = JsonLoader.fromURL(new URL(url));
                } catch (MalformedURLException e) {
                    errMsg = ModuleJSON.resources.get("BAD_JSON_SCHEMA_URL_MSG", new Object[]{StrUtil.safeString(url)});
                    setFailDetail(errMsg);
                    log.error("A malformed URL has occurred: " + StrUtil.safeString(url), e);
                    return null;
                } catch (IOException e) {
                    errMsg = ModuleJSON.resources.get("LOAD_JSON_ERROR_MSG", new Object[]{from, url, e.getMessage()});
                    setFailDetail(errMsg);
                    log.error("Cannot load JSON from " + from.toString() + " : " + url + ", error = " + e.getMessage(),
                            e);
                    return null;
                }
                break;
            case PROPERTY:
                // With no property name, the current step's response is used, e.g. step "GetUser"
                // gives "lisa.GetUser.rsp".
                if (StrUtil.isEmpty(prop)) {
                    prop = "lisa." + ts.getCurrentNodeName() + ".rsp";
                }

                // First check to make sure that the state exists.
                String param = "{{" + prop + "}}";
                String val = ts.parseInState(param);
                // parseInState handing back the unchanged "{{name}}" text is taken to mean the
                // property does not exist.
                if (param.equals(val)) {
                    // return error since we couldn't find the property
                    errMsg = ModuleJSON.resources.get("LOAD_JSON_ERROR_PROP_NOTFOUND_MSG", new Object[]{prop});
                    setFailDetail(errMsg);
                    log.error("Cannot load JSON from property " + prop + " because its value cannot be found.");
                    return null;
                }

                // A property that exists but is empty fails with the empty-schema message for both
                // schema and payload.
                if (StrUtil.isNotEmpty(val)) {
                    try {
                        schemaJson = JsonLoader.fromString(val);
                    } catch (IOException e) {
                        errMsg = ModuleJSON.resources.get("LOAD_JSON_ERROR_MSG",
                                new Object[]{from, prop, e.getMessage()});
                        setFailDetail(errMsg);
                        log.error("Cannot load JSON from " + from.toString() + " : " + prop + ", error = "
                                + e.getMessage(), e);
                        return null;
                    }
                } else {
                    errMsg = ModuleJSON.resources.get("EMPTY_JSON_SCHEMA_MSG", new String[0]);
                    setFailDetail(errMsg);
                    log.error("The JSON schema is empty");
                    return null;
                }
                break;
            default:
                // do nothing
                break;
        }

        return schemaJson;
    }

    /**
     * Substitutes the {{property}} references in the string with values from the test state or, if no test
     * state is given, from the parameter list.
     */
    public static String convertProperty(TestExec ts, String projRoot, ParameterList pl, String s) {
        // Project-root path conversion runs before the scan, so references it leaves in place are
        // still substituted.
        s = ProjectManager.convertPropertyStringToPath(s, projRoot);
        // A sorted set collects each reference name once, however often it appears.
        SortedSet<String> inputs = new TreeSet<>();
        int startVar = s.indexOf("{{");
        while (startVar >= 0) {
            // The closing braces are searched from the opening ones; an unterminated "{{" ends the
            // scan and the rest of the text is left as is.
            int endVar = s.indexOf("}}", startVar);

            if (endVar > 0) {
                String input = s.substring(startVar + 2, endVar);
                inputs.add(input);
            } else {
                break;
            }

            // Scanning resumes after the closing braces; "a{{x}}b{{y}}{{x}}" collects the names x
            // and y.
            startVar = s.indexOf("{{", endVar);
        }

        for (String param : inputs) {
            String valueToSubInForParam = null;
            // When a test state is given it is the only source; the parameter list is consulted
            // only when ts is null.
            if (ts != null) {
                String val = ts.parseInState("{{" + param + "}}");
                if (val != null) {
                    valueToSubInForParam = val;
                }
            } else if (pl != null) {
                Parameter state = pl.getParameter(param);
                if (state != null && state.getValue() != null) {
                    valueToSubInForParam = state.getValue();
                }
            }

            // A reference with no value found is left in the text unchanged.
            if (valueToSubInForParam != null) {
                // Names are quoted and values pass through quoteReplacement, so a "(", "$" or "\"
                // in either is taken literally. replaceAll swaps every occurrence, which is why
                // each name is collected only once.
                s = s.replaceAll(Pattern.quote("{{" + param + "}}"), Matcher.quoteReplacement(valueToSubInForParam));
            }
        }

        return s;
    }

    @Override
    public void initialize(Element e) throws TestDefException {
        // parseBoolean yields true only for "true" in any case; missing or other text gives false
        // and replaces the field's default.
        String validatePayloadText = XMLUtils.getChildText(XMLUtils.findChildElement(e, SCHEMA_PAYLOAD_TAG));
        doPayload = Boolean.parseBoolean(validatePayloadText);
        String sfrom = XMLUtils.getChildText(XMLUtils.findChildElement(e, SCHEMA_FROM_TAG));
        // valueOf throws for text that names no constant, so a definition with a bad or missing
        // source type fails to initialize.
        schemaFrom = SOURCE_FROM.valueOf(sfrom);
        schemaContent = XMLUtils.getChildText(XMLUtils.findChildElement(e, SCHEMA_CONTENT_TAG));
        schemaUrl = XMLUtils.getChildText(XMLUtils.findChildElement(e, SCHEMA_URL_TAG));
        schemaProp = XMLUtils.getChildText(XMLUtils.findChildElement(e, SCHEMA_PROP_TAG));
        String pfrom = XMLUtils.getChildText(XMLUtils.findChildElement(e, PAYLOAD_FROM_TAG));
        payloadFrom = SOURCE_FROM.valueOf(pfrom);
        payloadContent = XMLUtils.getChildText(XMLUtils.findChildElement(e, PAYLOAD_CONTENT_TAG));
        payloadUrl = XMLUtils.getChildText(XMLUtils.findChildElement(e, PAYLOAD_URL_TAG));
        payloadProp = XMLUtils.getChildText(XMLUtils.findChildElement(e, PAYLOAD_PROP_TAG));
        subPath = XMLUtils.getChildText(XMLUtils.findChildElement(e, SCHEMA_SUBPATH_TAG));
        String inlineModeText = XMLUtils.getChildText(XMLUtils.findChildElement(e, SCHEMA_INLINE_MODE_TAG));
        isInline = Boolean.parseBoolean(inlineModeText);
    }

    @Override
    public ParameterList getCustomParameters() {
        // Each parameter uses the same tag name that initialize reads, so adding a field means
        // updating both methods.
        ParameterList pl = new ParameterList();
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_SCHEMA_CHECK_PAYLOAD", new String[0]),
                SCHEMA_PAYLOAD_TAG, Boolean.toString(doPayload), Boolean.class));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_SCHEMA_FROM_DESC", new String[0]),
                SCHEMA_FROM_TAG, StrUtil.safeString(schemaFrom), String.class));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_SCHEMA_CONTENT_DESC", new String[0]),
                SCHEMA_CONTENT_TAG, StrUtil.safeString(schemaContent), String.class));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_SCHEMA_URL_DESC", new String[0]),
                SCHEMA_URL_TAG, StrUtil.safeString(schemaUrl), String.class));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_SCHEMA_PROP_DESC", new String[0]),
                SCHEMA_PROP_TAG, StrUtil.safeString(schemaProp), String.class));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_PAYLOAD_FROM_DESC", new String[0]),
                PAYLOAD_FROM_TAG, StrUtil.safeString(payloadFrom), String.class));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_PAYLOAD_CONTENT_DESC", new String[0]),
                PAYLOAD_CONTENT_TAG, StrUtil.safeString(payloadContent), String.class));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_PAYLOAD_URL_DESC", new String[0]),
                PAYLOAD_URL_TAG, StrUtil.safeString(payloadUrl), String.class));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_PAYLOAD_PROP_DESC", new String[0]),
                PAYLOAD_PROP_TAG, StrUtil.safeString(payloadProp), String.class));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_SCHEMA_SUBSCHEMA_PATH_LABEL", new String[0]),
                SCHEMA_SUBPATH_TAG, StrUtil.safeString(subPath), String.class));
        pl.addParameter(new Parameter(ModuleJSON.resources.get("JSON_SCHEMA_REF_MODE_INLINE", new String[0]),
                SCHEMA_INLINE_MODE_TAG, Boolean.toString(isInline), Boolean.class));
        return pl;
    }

    /**
     * The json validation.
     * 
     * @param schemaJson
     *            The json schema. This must be a real json object, not a json string
     * @param payloadJson
     *            The json payload. This must be a real json object, not a string
     * @param checkPayload
     *            if set to true, the payload will be validated against the schema. Otherwise, only the schema itself is
     *            validated
     * @param isInlineRefMode
     *            if set to true, it will enable the inline mode when handling $ref property in the schema
     * @param schemaSubPath
     *            json sub-schema path when referenced in #$ref
     * @return the result object.
     */
    public static ResultObject evaluate(JsonNode schemaJson, JsonNode payloadJson, boolean checkPayload,
            String schemaSubPath, boolean isInlineRefMode) {
        // The factory is rebuilt on every call with the requested $ref mode, so no validator state
        // is shared between calls.
        @SuppressWarnings("deprecation")
        Dereferencing mode = isInlineRefMode ? Dereferencing.INLINE : Dereferencing.CANONICAL;
        LoadingConfiguration cfg = LoadingConfiguration.newBuilder().dereferencing(mode).freeze();
        JsonSchemaFactoryBuilder builder = JsonSchemaFactory.newBuilder();
        builder.setLoadingConfiguration(cfg);
        JsonSchemaFactory factory = builder.freeze();
        SyntaxValidator validator = factory.getSyntaxValidator();

        // Schema syntax is always checked first, whether or not the payload is to be validated.
        ProcessingReport report = validator.validateSchema(schemaJson);

        ResultObject ret;
        // The payload is validated only when asked and the schema syntax passed; otherwise the
        // syntax report is formatted, which on success reports the schema as valid.
        if (checkPayload && report.isSuccess()) {
            try {
                // An empty sub-path validates against the root schema; otherwise the sub-path
                // selects the sub-schema.
                JsonSchema schema = StrUtil.isEmpty(schemaSubPath) ? factory.getJsonSchema(schemaJson)
                        : factory.getJsonSchema(schemaJson, schemaSubPath);
                ProcessingReport payloadReport = schema.validate(payloadJson);
                ret = formatResult(payloadReport, false);
            } catch (ProcessingException e) {
                // A processing error, such as a failure resolving $ref, is reported as one failure
                // message.
                ret = formatProcessingMsg(e);
            } catch (NullPointerException e) {
                // this means that schemaSubPath is invalid
                ret = new ResultObject();
                ret.isSuccess = false;
                ret.msgHead = ModuleJSON.resources.get("JSON_SCHEMA_INVALID_PATH_SUBSCHEMA",
                        new String[]{schemaSubPath});
                ret.fullMsg = ret.msgHead;
                ret.jsonResp = "";
            }
        } else {
            // Schema validation message. In case of failure, the schema itself is not valid
            ret = formatResult(report, true);
        }

        return ret;
    }

    /**
     * Holds one validation outcome; msgList maps each formatted issue line to its detail lines,
     * and fullMsg is msgHead followed by all issue and detail lines.
     */
    public static class ResultObject {
        boolean isSuccess;
        String msgHead;
        Map<String, List<String>> msgList;
        String fullMsg;
        String jsonResp; // actually this is a json array to handle multiple message, but to
                         // reduce complexity, it is kept this way
    }

    /**
     * Only the exception's single processing message is formatted, so the map holds one entry and
     * the one-failure message is always used.
     */
    private static ResultObject formatProcessingMsg(ProcessingException e) {
        ResultObject ret = new ResultObject();
        ret.isSuccess = false;
        ret.msgList = new HashMap<>();
        ProcessingMessage pm = e.getProcessingMessage();
        StringBuilder sb = new StringBuilder();
        formatJsonNode(pm, sb, ret.msgList);
        String hMsg = ModuleJSON.resources.get("JSON_SCHEMA_FAILED_1_MSG",
                new Object[]{Integer.valueOf(ret.msgList.size())});
        ret.msgHead = hMsg;
        ret.fullMsg = hMsg + sb.toString();
        JsonNodeFactory fac = new JsonNodeFactory(false);
        ArrayNode respJsonArray = new ArrayNode(fac);
        respJsonArray.add(pm.asJson());
        // The stored response is still an array, matching the shape formatResult produces for
        // several messages.
        ret.jsonResp = JacksonUtils.prettyPrint(respJsonArray);
        return ret;
    }

    /**
     * isSchemaSyntax selects the message keys for a schema syntax check rather than a payload
     * check; on success msgList stays null and jsonResp is empty.
     */
    public static ResultObject formatResult(ProcessingReport report, boolean isSchemaSyntax) {
        ResultObject ret = new ResultObject();
        ret.isSuccess = report.isSuccess();
        if (report.isSuccess()) {
            ret.msgHead = ModuleJSON.resources.get(isSchemaSyntax ? "JSON_SCHEMA_SYNTAX_VALID_MSG"
                    : "JSON_SCHEMA_PASSED_MSG", new String[0]);
            ret.fullMsg = ret.msgHead;
            ret.jsonResp = "";
            return ret;
        }

        StringBuilder sb = new StringBuilder();
        ret.msgList = new HashMap<>();
        JsonNodeFactory fac = new JsonNodeFactory(false);
        ArrayNode respJsonArray = new ArrayNode(fac);
        Iterator<ProcessingMessage> itr = report.iterator();
        // Each message adds its text lines to sb and its JSON form to the array, keeping both in
        // report order.
        while (itr.hasNext()) {
            ProcessingMessage pm = itr.next();
            formatJsonNode(pm, sb, ret.msgList);
            respJsonArray.add(pm.asJson());
        }

        // The count is of distinct issue lines; three messages where two share the same text give
        // a count of 2, though all three appear in the text and the array.
        int size = ret.msgList.size();
        // A count of 1 picks the singular message key; any other count picks the plural one.
        String msgid = isSchemaSyntax ? (size == 1 ? "JSON_SCHEMA_SYNTAX_INVALID_1_MSG" : "JSON_SCHEMA_SYNTAX_INVALID_2_MSG")
                : (size == 1 ? "JSON_SCHEMA_FAILED_1_MSG" : "JSON_SCHEMA_FAILED_2_MSG");
        String hMsg = ModuleJSON.resources.get(msgid, new Object[]{Integer.valueOf(size)});
        ret.msgHead = hMsg;
        ret.fullMsg = hMsg + sb.toString();
        ret.jsonResp = JacksonUtils.prettyPrint(respJsonArray);
        return ret;
    }

    /**
     * Writes the issue line at level 2 and each field other than "message" at level 3 as "key:
     * value", and records the same lines in msgList under the issue line.
     */
    private static void formatJsonNode(ProcessingMessage pm, StringBuilder sb, Map<String, List<String>> msgList) {
        JsonNode n = pm.asJson();
        Iterator<Map.Entry<String, JsonNode>> fieldIterator;
        String issueMsg = ModuleJSON.resources.get("JSON_SCHEMA_ERROR_ISSUE", new String[]{pm.getMessage()});
        sb.append('\n').append(padLeft(issueMsg, 2));

        List<String> m = new ArrayList<>();
        fieldIterator = n.fields();
        while (fieldIterator.hasNext()) {
            Map.Entry<String, JsonNode> fieldEntry = fieldIterator.next();
            if (fieldEntry.getKey().equals("message")) {
                continue;
            }

            String v = fieldEntry.getValue().toString();
            // Quoted text values lose their outer quotes; arrays, objects and numbers keep their
            // JSON form.
            if (v.startsWith("\"") && v.endsWith("\"")) {
                v = v.substring(1, v.length() - 1);
            }

            // Escaped quotes inside the value become plain quotes, so a field printed as "say
            // \"hi\"" reads say "hi".
            v = v.replaceAll("\\\\\"", "\"");

            m.add(fieldEntry.getKey() + ": " + v);

            sb.append("\n").append(padLeft(fieldEntry.getKey(), 3)).append(": ").append(v);
        }

        // An issue whose text repeats an earlier one replaces that entry's detail lines.
        msgList.put(issueMsg, m);
    }

    /**
     * Width is indentLevel*2 plus the length, and %Ns right-justifies, so exactly indentLevel*2
     * spaces are prepended: "abc" at level 2 becomes "    abc"; null yields only the spaces.
     */
    private static String padLeft(String s, int indentLevel) {
        int n = indentLevel * 2 + (s != null ? s.length() : 0);
        return String.format("%" + n + "s", s != null ? s : "");
    }
}
