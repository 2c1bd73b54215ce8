// 各本地页面共用: 转义, 取出服务器原文里的数据, 时间格式
function esc(s){return String(s==null?'':s).replace(/[&<>"']/g,function(c){return '&#'+c.charCodeAt(0)+';';});}
function unwrap(v){
	if(typeof v==='string'){try{v=JSON.parse(v);}catch(e){return v;}}
	if(v&&typeof v==='object'&&!(v instanceof Array)&&('data' in v)&&('rs' in v||'tips' in v||'total' in v)){
		if(v.rs!=null&&String(v.rs)!=='1'&&v.data==null)return {_tips:v.tips||'加载失败'};
		return unwrap(v.data);
	}
	return v;
}
function p2(n){return n<10?'0'+n:''+n;}
function time(t){var n=Number(t);if(!t||isNaN(n)||n<1e8)return t||'';if(n<1e11)n*=1000;var d=new Date(n);
	return d.getFullYear()+'-'+p2(d.getMonth()+1)+'-'+p2(d.getDate())+' '+p2(d.getHours())+':'+p2(d.getMinutes());}
