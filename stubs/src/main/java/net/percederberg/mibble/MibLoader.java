/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls. It reads the SMIv1 subset that RFC1155-SMI and
 * RFC1213-MIB use: IMPORTS/EXPORTS, MACRO definitions (skipped), type assignments (OCTET STRING,
 * INTEGER with enumerations or ranges, OBJECT IDENTIFIER, NULL, SEQUENCE, SEQUENCE OF, CHOICE,
 * [APPLICATION n] IMPLICIT, type references, SIZE and range constraints), OBJECT IDENTIFIER value
 * assignments and OBJECT-TYPE definitions. Imported modules are looked up by name in the added
 * directories and resource directories (as NAME, NAME.mib, NAME.txt or NAME.my) when one of their
 * symbols is needed. */
package net.percederberg.mibble;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.percederberg.mibble.snmp.SnmpAccess;
import net.percederberg.mibble.snmp.SnmpObjectType;
import net.percederberg.mibble.snmp.SnmpStatus;
import net.percederberg.mibble.type.CompoundConstraint;
import net.percederberg.mibble.type.Constraint;
import net.percederberg.mibble.type.IntegerType;
import net.percederberg.mibble.type.SequenceOfType;
import net.percederberg.mibble.type.SequenceType;
import net.percederberg.mibble.type.SizeConstraint;
import net.percederberg.mibble.type.StringType;
import net.percederberg.mibble.type.ValueConstraint;
import net.percederberg.mibble.type.ValueRangeConstraint;
import net.percederberg.mibble.value.NumberValue;
import net.percederberg.mibble.value.ObjectIdentifierValue;

/** Loads MIB modules from files, resolving imports from the search paths. */
public class MibLoader {
    private static final String[] EXTENSIONS = { "", ".mib", ".txt", ".my" };

    private final ArrayList dirs = new ArrayList();
    private final ArrayList resourceDirs = new ArrayList();
    /** Modules read so far, by module name. */
    private final HashMap modules = new HashMap();

    public MibLoader() {
    }

    public void addDir(File dir) {
        dirs.add(dir);
    }

    public void addResourceDir(String dir) {
        resourceDirs.add(dir);
    }

    /** Reads the module in the file and resolves every symbol it defines. */
    public Mib load(File file) throws IOException, MibLoaderException {
        MibLoaderLog log = new MibLoaderLog();
        Module module;
        try (InputStream in = new FileInputStream(file)) {
            module = parse(file.getPath(), in, log);
        }
        modules.put(module.mib.getName(), module);
        module.resolveAll(log);
        return module.mib;
    }

    private Module parse(String fileName, InputStream in, MibLoaderLog log) throws IOException, MibLoaderException {
        String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        try {
            return new Parser(fileName, text).parseModule();
        } catch (ParseException e) {
            log.addError(fileName, e.line, e.getMessage());
            throw new MibLoaderException(log, fileName + ":" + e.line + ": " + e.getMessage());
        }
    }

    /** The module with this name: one read before, or the first file found on the search paths. */
    private Module findModule(String name, MibLoaderLog log) throws IOException, MibLoaderException {
        Module module = (Module) modules.get(name);
        if (module != null) {
            return module;
        }
        for (int d = 0; d < dirs.size() && module == null; d++) {
            for (int e = 0; e < EXTENSIONS.length && module == null; e++) {
                File file = new File((File) dirs.get(d), name + EXTENSIONS[e]);
                if (file.isFile()) {
                    try (InputStream in = new FileInputStream(file)) {
                        module = parse(file.getPath(), in, log);
                    }
                }
            }
        }
        for (int d = 0; d < resourceDirs.size() && module == null; d++) {
            for (int e = 0; e < EXTENSIONS.length && module == null; e++) {
                String path = resourceDirs.get(d) + "/" + name + EXTENSIONS[e];
                InputStream in = MibLoader.class.getResourceAsStream(path);
                if (in != null) {
                    try {
                        module = parse(path, in, log);
                    } finally {
                        in.close();
                    }
                }
            }
        }
        if (module == null) {
            log.addError(name, 0, "MIB module not found: " + name);
            throw new MibLoaderException(log, "couldn't find referenced MIB '" + name + "'");
        }
        modules.put(name, module);
        return module;
    }

    // ---------------------------------------------------------------- parsed module

    /** A parsed type expression, before references are resolved. */
    private static class TypeDef {
        static final int INTEGER = 1, STRING = 2, SEQUENCE = 3, SEQUENCE_OF = 4, OTHER = 5, REFERENCE = 6;
        int kind;
        String reference;
        Constraint constraint;
        ArrayList enumNames = new ArrayList();
        ArrayList enumValues = new ArrayList();
    }

    /** A parsed OBJECT IDENTIFIER or OBJECT-TYPE definition. */
    private static class ValueDef {
        String name;
        int line;
        ArrayList oid = new ArrayList();   // components: String name, Integer number, or Object[]{name, Integer}
        boolean objectType;
        TypeDef syntax;
        String access;
        String status;
        String description;
        ArrayList index = new ArrayList();
    }

    private class Module {
        final Mib mib;
        final String fileName;
        final HashMap imports = new HashMap();          // symbol -> module name
        final LinkedHashMap types = new LinkedHashMap(); // name -> TypeDef
        final LinkedHashMap values = new LinkedHashMap();// name -> ValueDef
        final ArrayList order = new ArrayList();         // symbol names in file order
        final HashMap oids = new HashMap();              // resolved OIDs
        final HashMap typeSymbols = new HashMap();       // resolved type symbols
        boolean resolved;

        Module(String name, String fileName) {
            mib = new Mib(name);
            this.fileName = fileName;
        }

        void resolveAll(MibLoaderLog log) throws IOException, MibLoaderException {
            if (resolved) {
                return;
            }
            resolved = true;
            for (int i = 0; i < order.size(); i++) {
                String name = (String) order.get(i);
                if (types.containsKey(name)) {
                    mib.symbols.add(typeSymbol(name, log));
                } else {
                    ValueDef def = (ValueDef) values.get(name);
                    MibType type;
                    if (def.objectType) {
                        ArrayList index = new ArrayList();
                        for (int n = 0; n < def.index.size(); n++) {
                            index.add(oid((String) def.index.get(n), def.line, log));
                        }
                        type = new SnmpObjectType(resolveType(def.syntax, def.line, log),
                                SnmpAccess.forName(def.access), SnmpStatus.forName(def.status),
                                def.description, index);
                    } else {
                        type = new MibType();
                    }
                    mib.symbols.add(new MibValueSymbol(mib, name, type, oid(name, def.line, log)));
                }
            }
        }

        private MibLoaderException error(MibLoaderLog log, int line, String message) {
            log.addError(fileName, line, message);
            return new MibLoaderException(log, fileName + ":" + line + ": " + message);
        }

        /** The OID of a value symbol defined in or imported into this module. */
        ObjectIdentifierValue oid(String name, int line, MibLoaderLog log) throws IOException, MibLoaderException {
            ObjectIdentifierValue value = (ObjectIdentifierValue) oids.get(name);
            if (value != null) {
                return value;
            }
            ValueDef def = (ValueDef) values.get(name);
            if (oids.containsKey(name)) {
                throw error(log, line, "'" + name + "' is defined by itself");
            }
            if (def == null) {
                if (imports.containsKey(name)) {
                    return findModule((String) imports.get(name), log).oid(name, line, log);
                }
                if (name.equals("iso")) {
                    return new ObjectIdentifierValue(null, 1);
                }
                if (name.equals("ccitt")) {
                    return new ObjectIdentifierValue(null, 0);
                }
                if (name.equals("joint-iso-ccitt")) {
                    return new ObjectIdentifierValue(null, 2);
                }
                throw error(log, line, "undefined symbol '" + name + "'");
            }
            oids.put(name, null);
            for (int i = 0; i < def.oid.size(); i++) {
                Object component = def.oid.get(i);
                if (component instanceof Integer) {
                    value = new ObjectIdentifierValue(value, ((Integer) component).intValue());
                } else if (component instanceof Object[]) {
                    value = new ObjectIdentifierValue(value, ((Integer) ((Object[]) component)[1]).intValue());
                } else if (i == 0) {
                    value = oid((String) component, def.line, log);
                } else {
                    throw error(log, def.line, "name without number in the value of '" + name + "'");
                }
            }
            if (value == null) {
                throw error(log, def.line, "empty object identifier for '" + name + "'");
            }
            oids.put(name, value);
            return value;
        }

        /** The type symbol of a type defined in or imported into this module. */
        MibTypeSymbol typeSymbol(String name, MibLoaderLog log) throws IOException, MibLoaderException {
            MibTypeSymbol symbol = (MibTypeSymbol) typeSymbols.get(name);
            if (symbol != null) {
                return symbol;
            }
            TypeDef def = (TypeDef) types.get(name);
            if (def == null) {
                if (imports.containsKey(name)) {
                    return findModule((String) imports.get(name), log).typeSymbol(name, log);
                }
                return null;
            }
            if (typeSymbols.containsKey(name)) {
                throw error(log, 0, "type '" + name + "' is defined by itself");
            }
            typeSymbols.put(name, null);
            symbol = new MibTypeSymbol(mib, name, resolveType(def, 0, log));
            typeSymbols.put(name, symbol);
            return symbol;
        }

        /** Builds the MibType of a parsed type; a reference gets the referenced type's kind and symbol. */
        MibType resolveType(TypeDef def, int line, MibLoaderLog log) throws IOException, MibLoaderException {
            MibType type;
            switch (def.kind) {
            case TypeDef.INTEGER:
                IntegerType integer = new IntegerType();
                MibValueSymbol[] symbols = new MibValueSymbol[def.enumNames.size()];
                for (int i = 0; i < symbols.length; i++) {
                    symbols[i] = new MibValueSymbol(mib, (String) def.enumNames.get(i), integer,
                            new NumberValue((String) def.enumValues.get(i)));
                }
                integer.setSymbols(symbols);
                integer.setConstraint(def.constraint);
                return integer;
            case TypeDef.STRING:
                StringType string = new StringType();
                string.setConstraint(def.constraint);
                return string;
            case TypeDef.SEQUENCE:
                return new SequenceType();
            case TypeDef.SEQUENCE_OF:
                return new SequenceOfType();
            case TypeDef.REFERENCE:
                MibTypeSymbol symbol = typeSymbol(def.reference, log);
                if (symbol == null) {
                    throw error(log, line, "undefined type '" + def.reference + "'");
                }
                type = symbol.getType().createReference();
                type.setReferenceSymbol(symbol);
                if (def.constraint != null) {
                    if (type instanceof IntegerType) {
                        ((IntegerType) type).setConstraint(def.constraint);
                    } else if (type instanceof StringType) {
                        ((StringType) type).setConstraint(def.constraint);
                    }
                }
                return type;
            default:
                return new MibType();
            }
        }
    }

    // ---------------------------------------------------------------- parser

    private static class ParseException extends Exception {
        final int line;

        ParseException(int line, String message) {
            super(message);
            this.line = line;
        }
    }

    private class Parser {
        private final String fileName;
        private final ArrayList tokens = new ArrayList();
        private final ArrayList lines = new ArrayList();
        private int pos;

        Parser(String fileName, String text) throws ParseException {
            this.fileName = fileName;
            tokenize(text);
        }

        /** Splits the text into words, numbers, strings and symbols; "--" comments are dropped. */
        private void tokenize(String text) throws ParseException {
            int line = 1;
            int i = 0;
            int n = text.length();
            while (i < n) {
                char c = text.charAt(i);
                if (c == '\n') {
                    line++;
                    i++;
                } else if (Character.isWhitespace(c)) {
                    i++;
                } else if (text.startsWith("--", i)) {
                    i += 2;
                    while (i < n && text.charAt(i) != '\n' && !text.startsWith("--", i)) {
                        i++;
                    }
                    if (text.startsWith("--", i)) {
                        i += 2;
                    }
                } else if (c == '"') {
                    int end = text.indexOf('"', i + 1);
                    if (end < 0) {
                        throw new ParseException(line, "unterminated string");
                    }
                    add(text.substring(i, end + 1), line);
                    for (int k = i; k < end; k++) {
                        if (text.charAt(k) == '\n') {
                            line++;
                        }
                    }
                    i = end + 1;
                } else if (c == '\'') {
                    int end = text.indexOf('\'', i + 1);
                    if (end < 0) {
                        throw new ParseException(line, "unterminated quoted value");
                    }
                    end = Math.min(end + 2, n);
                    add(text.substring(i, end), line);
                    i = end;
                } else if (text.startsWith("::=", i)) {
                    add("::=", line);
                    i += 3;
                } else if (text.startsWith("..", i)) {
                    add("..", line);
                    i += 2;
                } else if (Character.isDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
                    int start = i++;
                    while (i < n && Character.isDigit(text.charAt(i))) {
                        i++;
                    }
                    add(text.substring(start, i), line);
                } else if (Character.isLetter(c)) {
                    int start = i++;
                    while (i < n && (Character.isLetterOrDigit(text.charAt(i))
                            || (text.charAt(i) == '-' && !text.startsWith("--", i)) || text.charAt(i) == '_')) {
                        i++;
                    }
                    add(text.substring(start, i), line);
                } else {
                    add(String.valueOf(c), line);
                    i++;
                }
            }
        }

        private void add(String token, int line) {
            tokens.add(token);
            lines.add(Integer.valueOf(line));
        }

        private int line() {
            int p = Math.min(pos, lines.size() - 1);
            return p < 0 ? 0 : ((Integer) lines.get(p)).intValue();
        }

        private String peek(int ahead) {
            return pos + ahead < tokens.size() ? (String) tokens.get(pos + ahead) : "";
        }

        private String next() throws ParseException {
            if (pos >= tokens.size()) {
                throw new ParseException(line(), "unexpected end of file");
            }
            return (String) tokens.get(pos++);
        }

        private void expect(String token) throws ParseException {
            String found = next();
            if (!found.equals(token)) {
                pos--;
                throw new ParseException(line(), "expected '" + token + "', found '" + found + "'");
            }
        }

        private boolean accept(String token) {
            if (peek(0).equals(token)) {
                pos++;
                return true;
            }
            return false;
        }

        private String identifier() throws ParseException {
            String token = next();
            if (!Character.isLetter(token.charAt(0))) {
                pos--;
                throw new ParseException(line(), "expected a name, found '" + token + "'");
            }
            return token;
        }

        private String number() throws ParseException {
            String token = next();
            if (!(Character.isDigit(token.charAt(0)) || token.charAt(0) == '-')) {
                pos--;
                throw new ParseException(line(), "expected a number, found '" + token + "'");
            }
            return token;
        }

        private String string() throws ParseException {
            String token = next();
            if (token.charAt(0) != '"') {
                pos--;
                throw new ParseException(line(), "expected a string, found '" + token + "'");
            }
            return token.substring(1, token.length() - 1);
        }

        /** Skips a { ... } group, nested groups included. */
        private void skipBraces() throws ParseException {
            expect("{");
            int depth = 1;
            while (depth > 0) {
                String token = next();
                if (token.equals("{")) {
                    depth++;
                } else if (token.equals("}")) {
                    depth--;
                }
            }
        }

        Module parseModule() throws ParseException {
            Module module = new Module(identifier(), fileName);
            expect("DEFINITIONS");
            expect("::=");
            expect("BEGIN");
            while (!accept("END")) {
                if (accept("IMPORTS")) {
                    ArrayList pending = new ArrayList();
                    while (!accept(";")) {
                        String token = next();
                        if (token.equals("FROM")) {
                            String from = identifier();
                            for (int i = 0; i < pending.size(); i++) {
                                module.imports.put(pending.get(i), from);
                            }
                            pending.clear();
                        } else if (!token.equals(",")) {
                            pending.add(token);
                        }
                    }
                } else if (accept("EXPORTS")) {
                    while (!next().equals(";")) {
                    }
                } else {
                    parseAssignment(module);
                }
            }
            return module;
        }

        private void parseAssignment(Module module) throws ParseException {
            int line = line();
            String name = identifier();
            if (accept("MACRO")) {
                expect("::=");
                expect("BEGIN");
                while (!next().equals("END")) {
                }
            } else if (accept("::=")) {
                define(module, name, parseType(), line);
            } else if (peek(0).equals("OBJECT") && peek(1).equals("IDENTIFIER")) {
                pos += 2;
                expect("::=");
                ValueDef def = new ValueDef();
                def.name = name;
                def.line = line;
                parseOid(def);
                define(module, name, def, line);
            } else if (accept("OBJECT-TYPE")) {
                ValueDef def = new ValueDef();
                def.name = name;
                def.line = line;
                def.objectType = true;
                while (!accept("::=")) {
                    String clause = next();
                    if (clause.equals("SYNTAX")) {
                        def.syntax = parseType();
                    } else if (clause.equals("ACCESS") || clause.equals("MAX-ACCESS")) {
                        def.access = identifier();
                    } else if (clause.equals("STATUS")) {
                        def.status = identifier();
                    } else if (clause.equals("DESCRIPTION")) {
                        def.description = string();
                    } else if (clause.equals("REFERENCE") || clause.equals("UNITS")) {
                        // The REFERENCE and UNITS texts are read and dropped, and a DEFVAL group
                        // is skipped without being parsed; Mibble's SnmpObjectType keeps all
                        // three.
                        string();
                    } else if (clause.equals("INDEX")) {
                        expect("{");
                        while (!accept("}")) {
                            String index = identifier();
                            if (!index.equals("IMPLIED")) {
                                def.index.add(index);
                            }
                            accept(",");
                        }
                    } else if (clause.equals("DEFVAL")) {
                        skipBraces();
                    } else {
                        pos--;
                        throw new ParseException(line(), "unsupported OBJECT-TYPE clause '" + clause + "'");
                    }
                }
                if (def.syntax == null) {
                    throw new ParseException(line, "OBJECT-TYPE '" + name + "' has no SYNTAX");
                }
                parseOid(def);
                define(module, name, def, line);
            } else {
                // Any other definition form, such as the SMIv2 MODULE-IDENTITY, OBJECT-GROUP or
                // NOTIFICATION-TYPE, makes the whole load fail here, whereas the Mibble library
                // parses both SMIv1 and SMIv2 modules.
                throw new ParseException(line(), "unsupported definition of '" + name + "' ('" + peek(0) + "')");
            }
        }

        private void define(Module module, String name, Object def, int line) throws ParseException {
            if (module.types.containsKey(name) || module.values.containsKey(name)) {
                throw new ParseException(line, "'" + name + "' is defined twice");
            }
            if (def instanceof TypeDef) {
                module.types.put(name, def);
            } else {
                module.values.put(name, def);
            }
            module.order.add(name);
        }

        /** { parent n }, { iso org(3) dod(6) 1 } or { 1 3 6 }. */
        private void parseOid(ValueDef def) throws ParseException {
            expect("{");
            while (!accept("}")) {
                String token = next();
                if (Character.isDigit(token.charAt(0))) {
                    def.oid.add(Integer.valueOf(token));
                } else if (accept("(")) {
                    def.oid.add(new Object[] { token, Integer.valueOf(number()) });
                    expect(")");
                } else {
                    def.oid.add(token);
                }
            }
        }

        private TypeDef parseType() throws ParseException {
            TypeDef type = new TypeDef();
            if (accept("[")) {
                while (!next().equals("]")) {
                }
                accept("IMPLICIT");
                accept("EXPLICIT");
                return parseType();
            }
            String token = next();
            if (token.equals("OCTET")) {
                expect("STRING");
                type.kind = TypeDef.STRING;
            } else if (token.equals("INTEGER") || token.equals("Integer32")) {
                type.kind = TypeDef.INTEGER;
                if (accept("{")) {
                    while (!accept("}")) {
                        type.enumNames.add(identifier());
                        expect("(");
                        type.enumValues.add(number());
                        expect(")");
                        accept(",");
                    }
                }
            } else if (token.equals("OBJECT")) {
                expect("IDENTIFIER");
                // OBJECT IDENTIFIER here, and NULL and CHOICE below, all become a bare MibType in
                // resolveType; Mibble gives them their own ObjectIdentifierType, NullType and
                // ChoiceType.
                type.kind = TypeDef.OTHER;
            } else if (token.equals("NULL")) {
                type.kind = TypeDef.OTHER;
            } else if (token.equals("SEQUENCE")) {
                // The element type of SEQUENCE OF is parsed and thrown away, and a SEQUENCE's
                // element list is skipped, so neither type carries its elements, unlike in Mibble.
                if (accept("OF")) {
                    parseType();
                    type.kind = TypeDef.SEQUENCE_OF;
                } else {
                    skipBraces();
                    type.kind = TypeDef.SEQUENCE;
                }
                return type;
            } else if (token.equals("CHOICE")) {
                skipBraces();
                type.kind = TypeDef.OTHER;
                return type;
            } else if (Character.isUpperCase(token.charAt(0))) {
                type.kind = TypeDef.REFERENCE;
                type.reference = token;
            } else {
                pos--;
                throw new ParseException(line(), "expected a type, found '" + token + "'");
            }
            if (peek(0).equals("(")) {
                type.constraint = parseConstraint();
            }
            return type;
        }

        /** ( SIZE ( ranges ) ) or ( ranges ), ranges joined by "|". */
        private Constraint parseConstraint() throws ParseException {
            expect("(");
            Constraint constraint;
            if (accept("SIZE")) {
                expect("(");
                constraint = new SizeConstraint(parseRanges());
                expect(")");
            } else {
                ArrayList ranges = parseRanges();
                constraint = ranges.size() == 1 ? (Constraint) ranges.get(0) : new CompoundConstraint(ranges);
            }
            expect(")");
            return constraint;
        }

        private ArrayList parseRanges() throws ParseException {
            ArrayList ranges = new ArrayList();
            do {
                NumberValue lower = new NumberValue(next());
                if (accept("..")) {
                    ranges.add(new ValueRangeConstraint(lower, new NumberValue(next())));
                } else {
                    ranges.add(new ValueConstraint(lower));
                }
            } while (accept("|"));
            return ranges;
        }
    }
}
