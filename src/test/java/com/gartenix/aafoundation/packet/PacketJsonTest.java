/*
 * Checks how request packets turn into JSON text and how reply packets are filled from parsed
 * JSON. Requests go through valueToDictionary; in these cases the expected text puts n, s and t at
 * the top level and every other field, nested objects included, under q. Replies go through
 * valueFromDictionary, and the test then compares status, total, the top-level t and s, the parsed
 * category list and the nested user.
 */
package com.gartenix.aafoundation.packet;

import static org.junit.Assert.assertEquals;

import com.gartenix.aafoundation.model.Category;
import com.gartenix.aafoundation.model.Message;
import com.gartenix.aafoundation.model.Table;
import com.gartenix.aafoundation.model.User;
import com.gartenix.aafoundation.model.Where;

import org.json.JSONObject;
import org.junit.Test;

public class PacketJsonTest {

	@Test
	public void requestsCarryTopLevelFieldsAndNestedObjects() throws Exception {
		RadioListRequest list = new RadioListRequest();
		list.setN("RadioList");
		list.setS("abc");
		list.setA("1");
		Table table = new Table();
		table.setLi("10");
		table.setPa("2");
		table.setOb("1");
		Where where = new Where();
		where.setRegionId("910000");
		table.setW(where);
		list.setTa(table);
		// The expected text also fixes key order: inside ta the keys come as ob, w, pa, li, not in
		// the order the setters ran. Any change to how the table is written out breaks this exact
		// comparison.
		assertEquals("{\"n\":\"RadioList\",\"s\":\"abc\",\"q\":{\"a\":\"1\",\"ta\":{\"ob\":\"1\","
				+ "\"w\":{\"regionId\":\"910000\"},\"pa\":\"2\",\"li\":\"10\"}}}",
				list.valueToDictionary(list));

		PraiseListRequest praises = new PraiseListRequest();
		praises.setN("PraiseList");
		praises.setT("0");
		praises.setId("12");
		// No s was set, so the s key is absent rather than empty, and t sits at the top level in
		// its place.
		assertEquals("{\"n\":\"PraiseList\",\"t\":\"0\",\"q\":{\"id\":\"12\"}}",
				praises.valueToDictionary(praises));

		UserRegisterRequest register = new UserRegisterRequest();
		register.setN("UserRegister");
		register.setS("abc");
		register.setSmscodeId("0");
		User user = new User();
		user.setName("bob");
		user.setMobile("13800000000");
		user.setPassword("5f4d");
		user.setSex("1");
		register.setUser(user);
		// The User object nests under q as user, next to smscodeId, with its four fields in this
		// order.
		assertEquals("{\"n\":\"UserRegister\",\"s\":\"abc\",\"q\":{\"smscodeId\":\"0\",\"user\":"
				+ "{\"name\":\"bob\",\"mobile\":\"13800000000\",\"password\":\"5f4d\",\"sex\":\"1\"}}}",
				register.valueToDictionary(register));
		// The credentials set on the request itself go as their text; a quote stays inside its value.
		register = new UserRegisterRequest();
		register.setN("UserRegister");
		register.setS("a\"b");
		register.setName("bob");
		register.setPassword("5f4d");
		assertEquals("{\"n\":\"UserRegister\",\"s\":\"a\\\"b\",\"q\":{\"name\":\"bob\",\"password\":\"5f4d\"}}",
				register.valueToDictionary(register));

		LeaveMessageRequest leave = new LeaveMessageRequest();
		leave.setN("LeaveMessage");
		leave.setS("abc");
		Message message = new Message();
		message.setContent("hi");
		leave.setMessage(message);
		assertEquals("{\"n\":\"LeaveMessage\",\"s\":\"abc\",\"q\":{\"message\":{\"content\":\"hi\"}}}",
				leave.valueToDictionary(leave));
	}

	@Test
	public void repliesFillListDetailAndStatusFallback() throws Exception {
		CategoryListResponse list = new CategoryListResponse();
		// getT must return the top-level T2, not the T1 inside q. Each categorys entry wraps its
		// Category under a category key, which the reader unwraps into the list.
		list = list.valueFromDictionary(new JSONObject("{\"n\":\"CategoryList\",\"s\":\"abc\","
				+ "\"t\":\"T2\",\"q\":{\"status\":\"0\",\"d\":\"\",\"t\":\"T1\",\"total\":\"2\",\"categorys\":"
				+ "[{\"category\":{\"id\":\"12\",\"name\":\"A\"}},{\"category\":{\"id\":\"13\"}}]}}"), list);
		assertEquals("0", list.getStatus());
		assertEquals("2", list.getTotal());
		assertEquals("T2", list.getT());
		assertEquals("abc", list.getS());
		assertEquals(2, list.getCategorys().size());
		assertEquals("A", ((Category) list.getCategorys().get(0)).getName());
		assertEquals("13", ((Category) list.getCategorys().get(1)).getId());

		CategoryListResponse unchanged = new CategoryListResponse();
		// A reply without a categorys key leaves the list empty rather than null, so size() is 0.
		unchanged.valueFromDictionary(new JSONObject("{\"q\":{\"status\":\"1020\",\"d\":\"\"}}"), unchanged);
		assertEquals("1020", unchanged.getStatus());
		assertEquals(0, unchanged.getCategorys().size());

		UserDetailsResponse details = new UserDetailsResponse();
		details.valueFromDictionary(new JSONObject("{\"q\":{\"status\":\"0\",\"d\":\"\",\"user\":"
				+ "{\"id\":\"5\",\"name\":\"bob\",\"sex\":\"1\",\"imagePath\":\"upload/9.png\"}}}"), details);
		assertEquals("0", details.getStatus());
		assertEquals("bob", details.getUser().getName());
		assertEquals("upload/9.png", details.getUser().getImagePath());

		SMSCodeResponse code = new SMSCodeResponse();
		// This reply has no status key in q. The status is read from q's s instead, while the
		// top-level s still fills getS.
		code = code.valueFromDictionary(new JSONObject(
				"{\"s\":\"abc\",\"q\":{\"s\":\"1006\",\"d\":\"bad code\",\"id\":\"7\"}}"), code);
		assertEquals("1006", code.getStatus());
		assertEquals("bad code", code.getD());
		assertEquals("7", code.getId());
		assertEquals("abc", code.getS());
	}
}
