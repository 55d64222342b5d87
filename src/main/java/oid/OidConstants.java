/*
 * Builds a fixed tree of ASN.1 object identifiers under one root using Bouncy Castle. Each
 * constant derives from its parent through branch, which appends one arc to the parent's dotted
 * string. Interface fields are implicitly public static final and initialize in declaration order,
 * so a parent must be declared above any child that calls branch on it.
 */
package oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * OID常量类
 * <p>
 * 定义了对象标识符常量
 */
public interface OidConstants {
    // 根OID
    ASN1ObjectIdentifier rootOid = new ASN1ObjectIdentifier("1.2.410.200046");

    // 分支1的OID
    ASN1ObjectIdentifier branch1Oid = rootOid.branch("1");

    // 分支1下的不同OID
    ASN1ObjectIdentifier branch1SubOid1 = branch1Oid.branch("1");
    /**
     * These give 1.2.410.200046.1.2 and 1.2.410.200046.1.0.
     */
    ASN1ObjectIdentifier branch1SubOid2 = branch1Oid.branch("2");
    ASN1ObjectIdentifier branch1SubOid0 = branch1Oid.branch("0");
    /**
     * branch1SubOid1b repeats the arc of branch1SubOid1, so both denote 1.2.410.200046.1.1, and
     * ASN1ObjectIdentifier compares them equal by value.
     */
    ASN1ObjectIdentifier branch1SubOid1b = branch1Oid.branch("1");

    // OID分支1-1下的各个叶子节点
    ASN1ObjectIdentifier leafOid1 = branch1SubOid1.branch("1");
    /**
     * Every leaf appends one arc to branch1SubOid1; for example, leafOid7 is 1.2.410.200046.1.1.7.
     */
    ASN1ObjectIdentifier leafOid2 = branch1SubOid1.branch("2");
    ASN1ObjectIdentifier leafOid3 = branch1SubOid1.branch("3");
    ASN1ObjectIdentifier leafOid4 = branch1SubOid1.branch("4");
    ASN1ObjectIdentifier leafOid5 = branch1SubOid1.branch("5");
    ASN1ObjectIdentifier leafOid6 = branch1SubOid1.branch("6");
    ASN1ObjectIdentifier leafOid7 = branch1SubOid1.branch("7");
    ASN1ObjectIdentifier leafOid8 = branch1SubOid1.branch("8");
    ASN1ObjectIdentifier leafOid9 = branch1SubOid1.branch("9");
    ASN1ObjectIdentifier leafOid10 = branch1SubOid1.branch("10");
    ASN1ObjectIdentifier leafOid11 = branch1SubOid1.branch("11");
    ASN1ObjectIdentifier leafOid12 = branch1SubOid1.branch("12");
    ASN1ObjectIdentifier leafOid13 = branch1SubOid1.branch("13");
    ASN1ObjectIdentifier leafOid14 = branch1SubOid1.branch("14");
    ASN1ObjectIdentifier leafOid15 = branch1SubOid1.branch("15");
    /**
     * The leaf arcs jump from 15 to 21 and from 23 to 31, so the number in each name is its arc,
     * not its position; leafOid21 is 1.2.410.200046.1.1.21.
     */
    ASN1ObjectIdentifier leafOid21 = branch1SubOid1.branch("21");
    ASN1ObjectIdentifier leafOid22 = branch1SubOid1.branch("22");
    ASN1ObjectIdentifier leafOid23 = branch1SubOid1.branch("23");
    ASN1ObjectIdentifier leafOid31 = branch1SubOid1.branch("31");
    ASN1ObjectIdentifier leafOid32 = branch1SubOid1.branch("32");
    ASN1ObjectIdentifier leafOid33 = branch1SubOid1.branch("33");
    ASN1ObjectIdentifier leafOid34 = branch1SubOid1.branch("34");
    ASN1ObjectIdentifier leafOid35 = branch1SubOid1.branch("35");
    ASN1ObjectIdentifier leafOid36 = branch1SubOid1.branch("36");
    ASN1ObjectIdentifier leafOid37 = branch1SubOid1.branch("37");
    ASN1ObjectIdentifier leafOid38 = branch1SubOid1.branch("38");
    ASN1ObjectIdentifier leafOid39 = branch1SubOid1.branch("39");
    ASN1ObjectIdentifier leafOid40 = branch1SubOid1.branch("40");
    ASN1ObjectIdentifier leafOid41 = branch1SubOid1.branch("41");
    ASN1ObjectIdentifier leafOid42 = branch1SubOid1.branch("42");
    ASN1ObjectIdentifier leafOid43 = branch1SubOid1.branch("43");
    ASN1ObjectIdentifier leafOid44 = branch1SubOid1.branch("44");
    /**
     * leafOid45 ends the run from 31 to 45, as 1.2.410.200046.1.1.45.
     */
    ASN1ObjectIdentifier leafOid45 = branch1SubOid1.branch("45");

}
