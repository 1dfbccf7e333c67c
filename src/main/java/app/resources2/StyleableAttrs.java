package app.resources2;

public final class StyleableAttrs {

    /** TransactionTopButton: 0 is the icon. */
    public static final int[] transactionTopButtonAttrs = net.ixmedor.bitcoin.R.styleable.TransactionTopButton;

    /** SwitchTextViewLayout: 0 and 2 are the active colours, 1 and 3 the choice texts. */
    public static final int[] switchTextViewLayout = net.ixmedor.bitcoin.R.styleable.SwitchTextViewLayout;

    public static final int[] attrIds_a = {
            2130968578,
            2130968579,
            2130968580,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586,
            2130968587

    };

    public static final int[] attrIds_b = {};

    public static final int[] attrIds_c = {
            16842931
    };

    public static final int[] attrIds_d = {
            16843071
    };

    public static final int[] attrIds_e = {};

    public static final int[] attrIds_f = {
            2130968669,
            2130968676,
            2130968845,
            2130969174,
            2130969886,
            2130970032
    };

    public static final int[] attrIds_g = {
            2130969063,
            2130969273
    };

    public static final int[] attrIds_h = {
            2130968625,
            2130968627
    };

    public static final int[] attrIds_i = {
            16842755,
            2130968588,
            2130968975,
            2130968976,
            2130969926
    };

    public static final int[] attrIds_j = {
            2130968646
    };

    public static final int[] attrIds_k = {};

    public static final int[] attrIds_l = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    public static final int[] attrIds_m = {
            16842960,
            16843161
    };

    public static final int[] attrIds_n = {
            16843161,
            16843849,
            16843850,
            16843851
    };

    public static final int[] attrIds_o = {};

    public static final int[] attrIds_p = {
            2130969804,
            2130969805,
            2130969809,
            2130969810
    };

    public static final int[] attrIds_q = {
            2130969388,
            2130969389,
            2130969390
    };

    public static final int[] attrIds_r = {};

    public static final int[] attrIds_s = {
            16843033,
            2130969792,
            2130970015,
            2130970016

    };

    public static final int[] attrIds_t = {
            16843074,
            2130970011,
            2130970012,
            2130970013

    };

    public static final int[] attrIds_u = {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
    };

    public static final int[] attrIds_v = {};

    public static final int[] attrIds_w = {};

    public static final int[] attrIds_x = {};

    public static final int[] attrIds_y = {};

    public static final int[] attrIds_z = {};

    public static final int[] attrIds_A = {
            16843072,
            2130968902,
            2130969284
    };

    public static final int[] attrIds_B = {};

    public static final int[] attrIds_C = {
            2130968642
    };

    public static final int[] attrIds_D = {
            2130969688,
            2130969751
    };

    public static final int[] attrIds_E = {};

    public static final int[] attrIds_F = {
            2130968776,
            2130968777,
            2130968778,
            2130968779,
            2130968780,
            2130968781,
            2130968782,
            2130968783,
            2130968784,
            2130968785
    };

    public static final int[] attrIds_G = {
            16843016,
            2130968788,
            2130968789,
            2130968790

    };

    public static final int[] attrIds_H = {};

    public static final int[] attrIds_I = {
            2130968793,
            2130968814,
            2130968815,
            2130968816,
            2130969729,
            2130969769,
            2130969770
    };

    public static final int[] attrIds_J = {
            2130969269,
            2130969271,
            2130969272
    };

    public static final int[] attrIds_K = {
            2130968834,
            2130968837
    };

    public static final int[] attrIds_L = {
            2130968835,
            2130969466,
            2130969730
    };

    public static final int[] attrIds_M = {};

    public static final int[] attrIds_N = {
            2130969326,
            2130969327
    };

    public static final int[] attrIds_O = {
            16843173,
            16843551,
            16844359,
            2130968643,
            2130969312
    };

    public static final int[] attrIds_P = {
            16843015,
            2130968751,
            2130968764,
            2130968765
    };

    public static final int[] attrIds_Q = {};

    public static final int[] attrIds_R = {
            16842948,
            16842965,
            16842966,
            16842967,
            16842968,
            16842969,
            16842972,
            16842996,
            16842997,
            16842998,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843699,
            16843700,
            16843701,
            16843702,
            16843840,
            16844091,
            16844092,
            2130968704,
            2130968705,
            2130968706,
            2130968787,
            2130968826,
            2130968827,
            2130968828,
            2130968829,
            2130968830,
            2130968904,
            2130968907,
            2130968908,
            2130969130,
            2130969131,
            2130969132,
            2130969133,
            2130969134,
            2130969135,
            2130969136,
            2130969137,
            2130969138,
            2130969139,
            2130969140,
            2130969141,
            2130969142,
            2130969144,
            2130969145,
            2130969146,
            2130969147,
            2130969148,
            2130969320,
            2130969328,
            2130969329,
            2130969330,
            2130969331,
            2130969332,
            2130969333,
            2130969334,
            2130969335,
            2130969336,
            2130969337,
            2130969338,
            2130969339,
            2130969340,
            2130969341,
            2130969342,
            2130969343,
            2130969344,
            2130969345,
            2130969346,
            2130969347,
            2130969348,
            2130969349,
            2130969350,
            2130969351,
            2130969352,
            2130969353,
            2130969354,
            2130969355,
            2130969356,
            2130969357,
            2130969358,
            2130969359,
            2130969360,
            2130969361,
            2130969362,
            2130969363,
            2130969364,
            2130969365,
            2130969366,
            2130969367,
            2130969368,
            2130969369,
            2130969370,
            2130969371,
            2130969372,
            2130969373,
            2130969375,
            2130969376,
            2130969377,
            2130969378,
            2130969379,
            2130969380,
            2130969381,
            2130969382,
            2130969383,
            2130969386,
            2130969387,
            2130969391

    };

    public static final int[] attrIds_S = {
            2130969694,
            2130969695,
            2130969696,
            2130969697
    };

    public static final int[] attrIds_T = {
            2130968910,
            2130969664
    };

    public static final int[] attrIds_U = {};

    public static final int[] attrIds_V = {};

    public static final int[] attrIds_W = {
            2130969311,
            2130969812
    };

    public static final int[] attrIds_X = {
            16842931,
            2130969323,
            2130969324,
            2130969325,
            2130969374,
            2130969384,
            2130969385
    };

    public static final int[] attrIds_Y = {};

    public static final int[] attrIds_Z = {
            16842755
    };

    public static final int[] attrIds_a0 = {
            2130969274
    };

    public static final int[] attrIds_b0 = {};

    public static final int[] attrIds_c0 = {
            2130969029
    };

    public static final int[] attrIds_d0 = {
            2130969496
    };

    public static final int[] attrIds_e0 = {
            2130968849,
            2130969029,
            2130969074,
            2130969075,
            2130969180,
            2130969757,
            2130969761
    };

    public static final int[] attrIds_f0 = {
            2130968707,
            2130968708
    };

    public static final int[] attrIds_g0 = {
            2130969099,
            2130969100,
            2130969101,
            2130969102,
            2130969103,
            2130969104,
            2130969105,
            2130969106,
            2130969107,
            2130969108
    };

    public static final int[] attrIds_h0 = {};

    public static final int[] attrIds_i0 = {
            2130968707
    };

    public static final int[] attrIds_j0 = {
            2130969301,
            2130969397
    };

    public static final int[] attrIds_k0 = {
            2130969152,
            2130969153,
            2130969154,
            2130969155,
            2130969156,
            2130969157,
            2130969158
    };

    public static final int[] attrIds_l0 = {};

    public static final int[] attrIds_m0 = {
            16843017,
            16843264,
            2130969164
    };

    public static final int[] attrIds_n0 = {
            16842755,
            16842960,
            16842961
    };

    public static final int[] attrIds_o0 = {
            16842755,
            16842961
    };

    public static final int[] attrIds_p0 = {
            16842755
    };

    public static final int[] attrIds_q0 = {};

    public static final int[] attrIds_r0 = {
            16843173,
            16844052
    };

    public static final int[] attrIds_s0 = {
            2130969236,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969246,
            2130969247
    };

    public static final int[] attrIds_t0 = {};

    public static final int[] attrIds_u0 = {
            2130969421,
            2130969422,
            2130969423,
            2130969620,
            2130969622,
            2130969623,
            2130969626
    };

    public static final int[] attrIds_v0 = {};

    public static final int[] attrIds_w0 = {};

    public static final int[] attrIds_x0 = {};

    public static final int[] attrIds_y0 = {};

    public static final int[] attrIds_z0 = {};

    public static final int[] attrIds_A0 = {};

    public static final int[] attrIds_B0 = {};

    public static final int[] attrIds_C0 = {};

    public static final int[] attrIds_D0 = {};

    public static final int[] attrIds_E0 = {};

    public static final int[] attrIds_F0 = {
            16842931,
            16842996,
            16842997,
            16843137
    };

    public static final int[] attrIds_G0 = {
            2130969266,
            2130969270
    };

    public static final int[] attrIds_H0 = {
            16843436,
            16843437
    };

    public static final int[] attrIds_I0 = {
            2130968823,
            2130969259,
            2130969260
    };

    public static final int[] attrIds_J0 = {
            2130968671,
            2130968672,
            2130968673,
            2130968674
    };

    public static final int[] attrIds_K0 = {
            2130969438,
            2130969439,
            2130969440,
            2130969441,
            2130969442,
            2130969443
    };

    public static final int[] attrIds_L0 = {
            16843296,
            16843916,
            2130969764,
            2130969765,
            2130969766,
            2130969767
    };

    public static final int[] attrIds_M0 = {};

    public static final int[] attrIds_N0 = {
            16842766,
            2130968792,
            2130969729,
            2130969770


    };

    public static final int[] attrIds_O0 = {};

    public static final int[] attrIds_P0 = {};

    public static final int[] attrIds_Q0 = {};

    public static final int[] attrIds_R0 = {};

    public static final int[] attrIds_S0 = {
            2130969807,
            2130969808
    };

    public static final int[] attrIds_T0 = {
            2130968999,
            2130969001,
            2130969002,
            2130969004,
            2130969317

    };

    public static final int[] attrIds_U0 = {
            2130968764,
            2130970075
    };

    public static final int[] attrIds_V0 = {
            2130969740,
            2130969748
    };

    public static final int[] attrIds_W0 = {
            2130969999,
            2130970000,
            2130970001,
            2130970052,
            2130970053,
            2130970054
    };

    public static final int[] attrIds_X0 = {
            16843958,
            16844159,
            2130969396
    };

    public static final int[] attrIds_Y0 = {
            16842804,
            16844159,
            2130969396
    };

    public static final int[] attrIds_Z0 = {
            2130968836,
            2130969310
    };

    public static final int[] attrIds_a1 = {
            2130969416,
            2130969418,
            2130969561,
            2130969883,
            2130970019
    };

    public static final int[] attrIds_b1 = {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
    };

    public static final int[] attrIds_c1 = {};

    public static final int[] attrIds_d1 = {};

    public static final int[] attrIds_e1 = {
            2130969504,
            2130969505,
            2130969506,
            2130969507,
            2130969508,
            2130969509
    };

    public static final int[] attrIds_f1 = {};

    public static final int[] attrIds_g1 = {
            2130969540,
            2130969541,
            2130969542,
            2130969543,
            2130969544,
            2130969545,
            2130969546,
            2130969547
    };

    public static final int[] attrIds_h1 = {
            2130969597,
            2130969600
    };

    public static final int[] attrIds_i1 = {};

    public static final int[] attrIds_j1 = {
            2130968653,
            2130968963,
            2130969320,
            2130969511,
            2130969551,
            2130969758
    };

    public static final int[] attrIds_k1 = {
            2130968982,
            2130969321
    };

    public static final int[] attrIds_l1 = {
            2130969927,
            2130969928,
            2130969929
    };

    public static final int[] attrIds_m1 = {};

    public static final int[] attrIds_n1 = {
            16842755,
            16843245,
            2130968655,
            2130969576

    };

    public static final int[] attrIds_o1 = {
            16844014,
            2130968588,
            2130969498,
            2130970072
    };

    public static final int[] attrIds_p1 = {
            2130969795
    };

    public static final int[] attrIds_q1 = {
            2130969558
    };

    public static final int[] attrIds_r1 = {
            2130968984
    };

    public static final int[] attrIds_s1 = {
            2130969169
    };

    public static final int[] attrIds_t1 = {
            16843093,
            16843097,
            16843173,
            2130969420,
            2130969740

    };

    public static final int[] attrIds_u1 = {};

    public static final int[] attrIds_v1 = {
            2130969172,
            2130969289,
            2130969495,
            2130969620,
            2130969626

    };

    public static final int[] attrIds_w1 = {};

    public static final int[] attrIds_x1 = {
            16842753,
            16842960,
            2130969710
    };

    public static final int[] attrIds_y1 = {
            2130969568,
            2130969569
    };

    public static final int[] attrIds_z1 = {
            2130968833,
            2130969925
    };

    public static final int[] attrIds_A1 = {};

    public static final int[] attrIds_B1 = {
            2130969649,
            2130969650,
            2130969651,
            2130969652,
            2130969653,
            2130969654,
            2130969655,
            2130969656,
            2130969657,
            2130969658
    };

    public static final int[] attrIds_C1 = {
            16843126,
            16843465,
            2130969617
    };

    public static final int[] attrIds_D1 = {
            2130969803
    };

    public static final int[] attrIds_E1 = {
            16842972,
            16843551,
            2130969362,
            2130969551,
            2130970094

    };

    public static final int[] attrIds_F1 = {
            2130969466
    };

    public static final int[] attrIds_G1 = {
            2130969501,
            2130970086
    };

    public static final int[] attrIds_H1 = {
            2130969619,
            2130969625
    };

    public static final int[] attrIds_I1 = {};

    public static final int[] attrIds_J1 = {
            2130969275
    };

    public static final int[] attrIds_K1 = {
            2130968714
    };

    public static final int[] attrIds_L1 = {};

    public static final int[] attrIds_M1 = {};

    public static final int[] attrIds_N1 = {
            2130968930,
            2130968931,
            2130968932,
            2130968933,
            2130968934,
            2130968936,
            2130968937,
            2130968938,
            2130968939,
            2130968940
    };

    public static final int[] attrIds_O1 = {};

    public static final int[] attrIds_P1 = {};

    public static final int[] attrIds_Q1 = {
            2130968761,
            2130968891,
            2130969713
    };

    public static final int[] attrIds_R1 = {};

    public static final int[] attrIds_S1 = {
            2130969773,
            2130969774,
            2130969775
    };

    public static final int[] attrIds_T1 = {};

    public static final int[] attrIds_U1 = {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969673
    };

    public static final int[] attrIds_V1 = {
            2130970070
    };

    public static final int[] attrIds_W1 = {
            2130969680,
            2130969723,
            2130969724
    };

    public static final int[] attrIds_X1 = {
            2130968831,
            2130969110,
            2130969111,
            2130969782,
            2130969783,
            2130969784,
            2130969785
    };

    public static final int[] attrIds_Y1 = {
            2130969660,
            2130969782,
            2130969783,
            2130969784,
            2130969785
    };

    public static final int[] attrIds_Z1 = {
            16842960,
            2130968909
    };

    public static final int[] attrIds_a2 = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    public static final int[] attrIds_b2 = {
            16843161
    };

    public static final int[] attrIds_c2 = {
            2130968987
    };

    public static final int[] attrIds_d2 = {};

    public static final int[] attrIds_e2 = {
            2130970075
    };

    public static final int[] attrIds_f2 = {
            2130969112,
            2130969114,
            2130969721,
            2130969722
    };

    public static final int[] attrIds_g2 = {
            16842754,
            16842994,
            16843087
    };

    public static final int[] attrIds_h2 = {
            2130969895,
            2130969896,
            2130969897,
            2130969898,
            2130969899,
            2130969900,
            2130969901,
            2130969902,
            2130969903,
            2130969904,
            2130969905,
            2130969906,
            2130969907,
            2130969908,
            2130969909,
            2130969910,
            2130969911,
            2130969912,
            2130969913,
            2130969914,
            2130969915,
            2130969916,
            2130969918,
            2130969919,
            2130969921,
            2130969922,
            2130969923
    };

    public static final int[] attrIds_i2 = {};

    public static final int[] attrIds_j2 = {};

    public static final int[] attrIds_k2 = {
            2130969980
    };

    public static final int[] attrIds_l2 = {};

    public static final int[] attrIds_m2 = {
            16842804,
            2130969044,
            2130969045
    };

    public static final int[] attrIds_n2 = {};

    public static final int[] attrIds_o2 = {};

    public static final int[] attrIds_p2 = {
            2130968658
    };
    public static final int[] attrIds_q2 = {
            2130968756
    };
    public static final int[] attrIds_r2 = {
            2130969109
    };
    public static final int[] attrIds_s2 = {};
    public static final int[] attrIds_t2 = {};
    public static final int[] attrIds_u2 = {
            2130968909,
            2130969699,
            2130969700,
            2130969701,
            2130969702

    };
    public static final int[] attrIds_v2 = {
            16842752,
            16842970,
            2130969621,
            2130969624,
            2130969995
    };
    public static final int[] attrIds_w2 = {
            16842964,
            2130968678,
            2130968679
    };
    public static final int[] attrIds_x2 = {
            16842948
    };
    public static final int[] attrIds_y2 = {
            16842960,
            16842994,
            16842995
    };
    public static final int[] attrIds_z2 = {};
    public static final int[] attrIds_A2 = {
            2130968904,
    };
    public static final int[] attrIds_B2 = {
            2130969815,
            2130969816,
            2130969817,
            2130969818,
            2130969819,
            2130969820,
            2130969821,
            2130969822,
            2130969823,
            2130969824,
            2130969825,
            2130969826,
            2130969827,
            2130969828,
            2130969829,
            2130969830,
            2130969831,
            2130969832,
            2130969833,
            2130969834,
            2130969835,
            2130969836,
            2130969837,
            2130969838,
            2130969839,
            2130969840,
            2130969841,
            2130969842,
            2130969843
    };
    public static final int[] attrIds_C2 = {
            2130970116,
            2130970117,
            2130970119,
            2130970122

    };
    public static final int[] attrIds_D2 = {
            2130970118,
            2130970120,
            2130970123,
            2130970124
    };
    public static final int[] attrIds_E2 = {
            2130970121
    };
}
