/*
 * Evaluates one expression string against a variable map and a callback for function calls, using
 * recursive descent with one method per precedence level that all share a single cursor into the
 * text. eval starts at the lowest-precedence level and then requires that only whitespace remains.
 * Values are Doubles or Strings, and the static num, truthy and str convert between them for every
 * operator; Script uses the same helpers. Every parse or evaluation problem surfaces as the
 * unchecked ExprError.
 */
package com.obvoria.shell;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A tiny expression evaluator for the scripting language. Values are doubles or strings;
 * booleans are represented as 1 and 0.
 *
 * <p>Grammar (recursive descent):</p>
 * <pre>
 *   expr   := and ( ("or" | "||") and )*
 *   and    := not ( ("and" | "&amp;&amp;") not )*
 *   not    := ("not" | "!") not | cmp
 *   cmp    := sum ( (== != &lt; &lt;= &gt; &gt;= is) sum )*
 *   sum    := term ( (+ -) term )*
 *   term   := power ( (* / %) power )*
 *   power  := unary ( "^" power )?
 *   unary  := "-" unary | "+" unary | atom
 *   atom   := number | string | identifier | function "(" args ")" | "(" expr ")"
 * </pre>
 *
 * <p>Identifiers and function calls disambiguate at the paren. A leading {@code $} is allowed
 * on variables but isn't required.</p>
 */
public final class Expr {
    /** Functions an expression can call. */
    public interface Functions {
        /**
         * The name arrives lower-cased. The args are evaluated values, or plain strings for
         * bare-word arguments.
         */
        Object call(String name, List<Object> args);
    }

    /**
     * Unchecked, so it unwinds through every parsing level straight to eval's caller, where Script
     * catches it.
     */
    public static class ExprError extends RuntimeException {
        public ExprError(String msg) {
            super(msg);
        }
    }

    private final String s;
    /**
     * The cursor into s. Every parsing method advances it, and argument rewinds it.
     */
    private int pos;
    /**
     * Only read here, through get and containsKey.
     */
    private final Map<String, Object> vars;
    private final Functions fns;

    private Expr(String s, Map<String, Object> vars, Functions fns) {
        this.s = s;
        this.vars = vars;
        this.fns = fns;
    }

    /**
     * A fresh instance per call, so no cursor state carries over between evaluations.
     */
    public static Object eval(String text, Map<String, Object> vars, Functions fns) {
        Expr e = new Expr(text, vars, fns);
        Object v = e.orExpr();
        e.ws();
        // Leftover text is an error. For "1 2", orExpr returns 1, whitespace is skipped, and the
        // error reports "2".
        if (e.pos < e.s.length()) {
            throw new ExprError("Unexpected '" + e.s.substring(e.pos) + "'");
        }
        return v;
    }

    /** Coercion helpers, also used by the script engine. */
    public static double num(Object o) {
        // Doubles pass through unchanged, and anything else is parsed from its trimmed text. " 3 "
        // gives 3.0, while "abc" throws ExprError.
        if (o instanceof Double d) return d;
        try {
            return Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            throw new ExprError("'" + o + "' is not a number");
        }
    }

    public static boolean truthy(Object o) {
        // Numbers are true when nonzero. Strings are false only when empty or exactly "false",
        // "off" or "0", so the string "0.0" counts as true.
        if (o instanceof Double d) return d != 0;
        String str = o.toString();
        return !str.isEmpty() && !str.equals("false") && !str.equals("off") && !str.equals("0");
    }

    public static String str(Object o) {
        if (o instanceof Double d) {
            // Whole numbers below 1e15 print with no decimal point, so 3.0 becomes "3". Other
            // values use four decimals with trailing zeros stripped: 2.5 becomes "2.5000" then
            // "2.5", and 0.00001 becomes "0.0000", then "0.", then "0".
            if (d == Math.rint(d) && Math.abs(d) < 1e15) return Long.toString((long) d.doubleValue());
            String r = String.format(Locale.ROOT, "%.4f", d).replaceAll("0+$", "");
            return r.endsWith(".") ? r.substring(0, r.length() - 1) : r;
        }
        return o.toString();
    }

    // ---- primitives ----

    private static Double bool(boolean b) {
        return b ? 1d : 0d;
    }

    /**
     * Skips whitespace only. Each token method calls it first, so tokens may be spaced freely.
     */
    private void ws() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    /**
     * Matches a literal token after whitespace and advances past it only on success. A word token
     * must not be followed by a letter, digit or underscore, so "or" matches in "x or y" but not
     * in "orange".
     */
    private boolean eat(String tok) {
        ws();
        if (s.startsWith(tok, pos)) {
            // Word operators must not swallow the front of a longer name.
            if (Character.isLetter(tok.charAt(0))) {
                int end = pos + tok.length();
                if (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '_')) {
                    return false;
                }
            }
            pos += tok.length();
            return true;
        }
        return false;
    }

    // ---- grammar ----

    private Object orExpr() {
        // Both sides are always evaluated, because parsing and evaluation happen together; a
        // function on the right runs even when the left is already true. With no operator present,
        // the operand passes through unchanged, even if it is a string.
        Object l = andExpr();
        while (true) {
            if (eat("or") || eat("||")) {
                Object r = andExpr();
                l = bool(truthy(l) || truthy(r));
            } else {
                return l;
            }
        }
    }

    /**
     * Same shape as orExpr. Any applied operator yields 1 or 0.
     */
    private Object andExpr() {
        Object l = notExpr();
        while (true) {
            if (eat("and") || eat("&&")) {
                Object r = notExpr();
                l = bool(truthy(l) && truthy(r));
            } else {
                return l;
            }
        }
    }

    private Object notExpr() {
        // Recurses, so "not not x" reduces x to 1 or 0.
        if (eat("not") || eat("!")) return bool(!truthy(notExpr()));
        return compare();
    }

    /**
     * Two-character operators are tried before "<" and ">"; otherwise "<=" would consume only "<"
     * and then fail on "=". Comparisons chain left to right: "1 < 2 < 3" is evaluated as (1<2)=1,
     * then 1<3, giving 1.
     */
    private Object compare() {
        Object l = sum();
        while (true) {
            if (eat("==") || eat("is")) {
                l = bool(eq(l, sum()));
            } else if (eat("!=")) {
                l = bool(!eq(l, sum()));
            } else if (eat("<=")) {
                l = bool(num(l) <= num(sum()));
            } else if (eat(">=")) {
                l = bool(num(l) >= num(sum()));
            } else if (eat("<")) {
                l = bool(num(l) < num(sum()));
            } else if (eat(">")) {
                l = bool(num(l) > num(sum()));
            } else {
                return l;
            }
        }
    }

    /**
     * Two Doubles compare numerically. Anything else compares the str forms without regard to
     * case, so "3" == 3 is true and "ON" is "on" is true.
     */
    private static boolean eq(Object a, Object b) {
        if (a instanceof Double x && b instanceof Double y) return x.doubleValue() == y.doubleValue();
        return str(a).equalsIgnoreCase(str(b));
    }

    private Object sum() {
        Object l = product();
        while (true) {
            if (eat("+")) {
                // "text" + number concatenates.
                Object r = product();
                // Adds only when both sides are Doubles. The string "2" + 3 gives "23", because
                // strings are not converted to numbers here.
                l = (l instanceof Double a && r instanceof Double b) ? a + b : str(l) + str(r);
            } else if (eat("-")) {
                // Subtraction always converts both sides with num, so a non-numeric string throws.
                l = num(l) - num(product());
            } else {
                return l;
            }
        }
    }

    private Object product() {
        Object l = power();
        while (true) {
            if (eat("*")) {
                l = num(l) * num(power());
            } else if (eat("/")) {
                // The divisor is checked before dividing, which raises an error instead of
                // producing an infinity.
                double d = num(power());
                if (d == 0) throw new ExprError("Divide by zero");
                l = num(l) / d;
            } else if (eat("%")) {
                l = num(l) % num(power());
            } else {
                return l;
            }
        }
    }

    private Object power() {
        Object base = unary();
        // Right-associative through the recursive call, so 2^3^2 is 2^9 = 512. unary binds
        // tighter, so -2^2 gives (-2)^2 = 4.
        if (eat("^")) return Math.pow(num(base), num(power()));
        return base;
    }

    private Object unary() {
        // Always returns a number, so -"5" gives -5.0.
        if (eat("-")) return -num(unary());
        if (eat("+")) return num(unary());
        return atom();
    }

    private Object atom() {
        ws();
        // Reached, for example, for "1 +" after the operator has been consumed.
        if (pos >= s.length()) throw new ExprError("Expression ended too early");
        char c = s.charAt(pos);

        if (c == '(') {
            pos++;
            // Parentheses restart at the lowest precedence level.
            Object v = orExpr();
            if (!eat(")")) throw new ExprError("Missing )");
            return v;
        }
        if (c == '"' || c == '\'') {
            // Strings end at the next occurrence of the same quote character, with no escapes, so
            // 'say "hi"' keeps its double quotes.
            int end = s.indexOf(c, pos + 1);
            if (end < 0) throw new ExprError("Missing closing quote");
            String v = s.substring(pos + 1, end);
            pos = end + 1;
            return v;
        }
        // Scans digits and dots only, with no exponent form, so "1.2.3" is consumed whole and then
        // rejected.
        if (Character.isDigit(c) || c == '.') {
            int start = pos;
            while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
            String text = s.substring(start, pos);
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                throw new ExprError("'" + text + "' is not a number");
            }
        }
        // The optional $ is skipped. A lone "$" leaves an empty name and fails on the next check.
        if (c == '$') pos++;
        int start = pos;
        while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_')) pos++;
        if (start == pos) throw new ExprError("Unexpected '" + c + "'");
        String name = s.substring(start, pos);

        // eat skips whitespace, so "max (1, 2)" is still a call. An empty "f()" passes an empty
        // list.
        if (eat("(")) {
            List<Object> args = new ArrayList<>();
            if (!eat(")")) {
                do {
                    args.add(argument());
                } while (eat(","));
                if (!eat(")")) throw new ExprError("Missing ) after arguments to " + name);
            }
            return fns.call(name.toLowerCase(), args);
        }

        // Constants: true/false/on/off/yes/no/pi. These win over a variable of the same name.
        switch (name.toLowerCase()) {
            case "true":
            case "on":
            case "yes":
                return 1d;
            case "false":
            case "off":
            case "no":
                return 0d;
            case "pi":
                return Math.PI;
        }
        // Variable lookup keeps the name's case, unlike functions and constants. A missing key is
        // treated as an unset variable.
        Object v = vars.get(name);
        if (v == null) {
            throw new ExprError("Unknown variable '" + name + "' (set it first with: set " + name + " = ...)");
        }
        return v;
    }

    /**
     * Function arguments are normally expressions, but a bare word of letters that stands alone
     * as an argument and isn't a known variable (or true/false) is taken as a literal name.
     */
    private Object argument() {
        // Reads letters only. "x1" yields "x" followed by "1", so it is not bare and is parsed as
        // an expression instead.
        ws();
        int save = pos;
        int start = pos;
        while (pos < s.length() && Character.isLetter(s.charAt(pos))) pos++;
        String word = s.substring(start, pos);
        ws();
        // f(north) with no variable named north passes the string "north", but f(north + 1) is not
        // bare. Only true and false are excluded, so f(pi) passes the string "pi".
        boolean bare = !word.isEmpty()
                && (pos >= s.length() || s.charAt(pos) == ',' || s.charAt(pos) == ')')
                && !vars.containsKey(word)
                && !word.equals("true") && !word.equals("false");
        if (bare) return word;
        // Rewinds so the whole argument is parsed again as an expression.
        pos = save;
        return orExpr();
    }
}
